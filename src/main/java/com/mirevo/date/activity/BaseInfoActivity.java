/*
 * Loads one user's profile by numeric id and fills a screen of labelled text views with it.
 * onCreate takes the UIN and isMe extras, starts the default task through TaskManager with the UIN
 * as a string, and shows a progress dialog. The result comes back later through accept as a map of
 * strings. Only a result named BaseInfoShowTask is handled: it closes the dialog and, when the
 * error code is "0", formats each field and writes it into its view; otherwise it shows the code
 * in a toast.
 */
package com.mirevo.date.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.util.AppUtils;

import java.util.Map;

public class BaseInfoActivity extends BaseActivity implements MapListener {
	private int uin = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baseinfo);

		// The launching intent must carry extras, and a missing UIN reads as 0.
		Bundle bundle = getIntent().getExtras();
		uin = bundle.getInt("UIN");
		String isMe = bundle.getString("isMe");

		// With a zero UIN nothing is loaded and no progress dialog appears.
		if (uin != 0) {
			TaskManager.getInstance().startDefault(this, String.valueOf(uin),
					isMe);
			AppUtils.showProgressDialog(this, null);
		}
	}

	@Override
	public final void accept(Map args) {
		String error = (String) (args.get("error"));
		String name = (String) (args.get("name"));

		if (name.equals("BaseInfoShowTask")) {
			AppUtils.dismissProgressDialog();
			if (error.equals("0") == true) {
				// Age is shown only when agePublic is "0", while location and home town are shown
				// when their flag is "1"; an age of "25" becomes "25" followed by the years
				// suffix.
				String age = "已隐藏";
				if (((String) (args.get("agePublic"))).equalsIgnoreCase("0")) {
					age = ((String) (args.get("age"))) + "岁";
				}

				// Each level is added only if the level above it is non-empty, with a dash after
				// province and city, so prov "A", city "B" and an empty town give "A-B-".
				String location = "";
				if (((String) (args.get("locationPublic")))
						.equalsIgnoreCase("1")) {
					if (!((String) (args.get("prov"))).equalsIgnoreCase("")) {
						location += (String) args.get("prov") + "-";
						if (!((String) (args.get("city"))).equalsIgnoreCase("")) {
							location += (String) args.get("city") + "-";
							if (!((String) (args.get("town")))
									.equalsIgnoreCase("")) {
								location += (String) args.get("town");
							}
						}
					}
				} else {
					location = "已隐藏";
				}

				// Home town follows the same rules as location, using the hprov, hcity and htown
				// keys.
				String homeTown = "";
				if (((String) (args.get("homePublic")))
						.equalsIgnoreCase("1")) {
					if (!((String) (args.get("hprov"))).equalsIgnoreCase("")) {
						homeTown += (String) args.get("hprov") + "-";
						if (!((String) (args.get("hcity"))).equalsIgnoreCase("")) {
							homeTown += (String) args.get("hcity") + "-";
							if (!((String) (args.get("htown")))
									.equalsIgnoreCase("")) {
								homeTown += (String) args.get("htown");
							}
						}
					}
				} else {
					homeTown = "已隐藏";
				}

				// The values -1 and -2 are codes for heights outside the range and get fixed
				// labels; any other non-empty value except "0" gets a unit, so "175" becomes
				// "175cm".
				String tall = (String) (args.get("tall"));
				if (tall.equalsIgnoreCase("-1")) {
					tall = "<139cm";
				} else if (tall.equalsIgnoreCase("-2")) {
					tall = ">220cm";
				} else if (tall.equalsIgnoreCase("") == false
						&& tall.equalsIgnoreCase("0") == false) {
					tall += "cm";
				}

				String style = "";
				if (((String) (args.get("style"))).equalsIgnoreCase("") == false
						&& ((String) (args.get("style")))
								.equalsIgnoreCase("0") == false) {
					style = (String) (args.get("style"));
				}

				String money = "";
				if (((String) (args.get("money"))).equalsIgnoreCase("") == false
						&& ((String) (args.get("money")))
								.equalsIgnoreCase("0") == false) {
					money = (String) (args.get("money"));
				}

				((TextView) findViewById(R.id.tx2)).setText(Html
						.fromHtml((String) (args.get("nickname"))));
				((TextView) findViewById(R.id.tx4)).setText((String) (args
						.get("sex")));
				((TextView) findViewById(R.id.tx6)).setText(age);
				((TextView) findViewById(R.id.tx8)).setText(location);
				((TextView) findViewById(R.id.tx10)).setText(homeTown);
				((TextView) findViewById(R.id.tx12)).setText(tall);
				((TextView) findViewById(R.id.tx14)).setText(style);
				((TextView) findViewById(R.id.tx16)).setText(money);
				((TextView) findViewById(R.id.tx18)).setText((String) (args
						.get("wish")));
				((TextView) findViewById(R.id.tx20)).setText((String) (args
						.get("signature")));
			} else {
				String reason = "error:" + error;
				Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
			}
		}
	}
}
