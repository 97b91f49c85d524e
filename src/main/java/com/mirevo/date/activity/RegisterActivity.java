/*
 * Opens the registration screen and sorts the current network operator into operatorType. The
 * first three digits of getNetworkOperator are read as the MCC and the rest as the MNC. Only MCC
 * 460, China's country code, maps to types 1 to 4; everything else becomes 0. The buttons hand
 * control to submit listeners, and a resultOk reply for requestCode closes this screen and opens
 * login.
 */
package com.mirevo.date.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.mirevo.date.R;

public class RegisterActivity extends BaseActivity {
	// 手机归属运营商
	byte operatorType;
	String phoneNumber;

	private Dialog progressDialog = null;
	AlertDialog alertDialog = null;
	/**
	 * Shared with RegisteStep4InitPWDActivity, which sends resultOk back under this request code.
	 */
	public static int requestCode = 101;
	public static byte resultCancel = 0;
	public static byte resultOk = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.regestr);

		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getNetworkOperator();

		int mcc = 0, mnc = 0;
		if (operator != null && !operator.equals("")) {
			// For example, "46001" gives MCC 460 and MNC 1, which sets operatorType 3. A string
			// shorter than three characters makes substring throw.
			mcc = Integer.parseInt(operator.substring(0, 3));
			mnc = Integer.parseInt(operator.substring(3));
			if (mcc == 460) {
				if (mnc == 0 || mnc == 2 || mnc == 7)
					operatorType = 1;// "移动";
				else if (mnc == 3 || mnc == 5)
					operatorType = 2;// "电信";
				else if (mnc == 1 || mnc == 6)
					operatorType = 3;// "联通";
				else if (mnc == 20)
					operatorType = 4;// "铁通";
				else
					operatorType = 0;// "其他";
			} else
				operatorType = 0;// "其他";
		} else
			operatorType = 0;// "未知";

		((CheckBox) findViewById(R.id.CheckBox01)).setChecked(true);
		((Button) findViewById(R.id.Button01)).setOnClickListener(new RegisterSubmitClickListener(this));
		((Button) findViewById(R.id.Button02)).setOnClickListener(new RegisterSubmitAltClickListener(this));
		((ImageButton) findViewById(R.id.userGuide_button_read_protocal)).setOnClickListener(new RegisterRuleDialogClickListener(this));
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		// On success this screen finishes and login opens with the "sms registered" flag.
		// FLAG_ACTIVITY_SINGLE_TOP reuses a login instance that is already on top.
		if (RegisterActivity.requestCode == request) // 注册成功
			if (RegisterActivity.resultOk == result) {
				finish();
				Intent login = new Intent(this, login.class);
				login.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				login.putExtra("sms registered", true);
				startActivity(login);
			}
	}
}
