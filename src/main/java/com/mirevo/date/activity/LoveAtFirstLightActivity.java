/*
 * Shows one suggested person at a time for the love-at-first-sight feature and lets the user send
 * to them, skip them or open their profile. Loads are started through TaskManager with this
 * activity as the callback. accept then fills the views from each result map, chosen by its "name"
 * entry, and dismisses the progress dialog. The skip button and a detected shake both restart the
 * same name load. A FirstSightLoveNumTask result sets lovedNum, which decides whether direct
 * search opens a list or a dialog. Sensor listening runs from onResume to onStop, and shakes count
 * only once a profile result has set dataLoaded.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.ImageLoader;

import java.util.Map;

public class LoveAtFirstLightActivity extends BaseActivity implements
		SensorListener, OnClickListener, MapListener {

	/**
	 * Id of the person on screen, set from each FirstSightTask result; while it is empty the image
	 * and info clicks do nothing.
	 */
	String uin = "";

	private TextView accountAgeText;
	private TextView areaText;
	private TextView numText;
	private TextView numToMeText;

	private ImageView directSearchView;
	ImageView headImage;
	private ImageView personalInfoView;
	private ImageButton sendButton;
	private ImageButton noFeelingButton;

	/**
	 * Sends left for today as last reported in a result, clamped to at least 0. Sending does not
	 * lower it here; only the next FirstSightTask result changes it.
	 */
	private int leftCount;
	/**
	 * Count of people who picked this user, kept as text. It starts at "0", so direct search shows
	 * the empty dialog until a count arrives.
	 */
	private String lovedNum = "0";

	private SensorManager sensorManager = null;
	/**
	 * Magnitude of the latest accelerometer reading, kept for the shake test.
	 */
	private double acceleration = 0;
	/**
	 * Set by a swing above 18 and cleared when the reading drops back below gravity, so one shake
	 * gives one load.
	 */
	private boolean shakeArmed = false;
	/**
	 * Becomes true after the first FirstSightTask result and gates shake handling; nothing here
	 * sets it back to false.
	 */
	private boolean dataLoaded = false;

	@Override
	public final void accept(Map obj) {
		if (((String) obj.get("name")).equalsIgnoreCase("FirstSightLoveNumTask")) {
			String error = (String) obj.get("error");
			if (error.equalsIgnoreCase("0")) {
				lovedNum = (String) obj.get("lovednum");
				// The string "0" hides both the search entry and the count line. Any other value,
				// such as "3", is shown in orange inside the sentence.
				if (lovedNum.equalsIgnoreCase("0")) {
					directSearchView.setVisibility(View.INVISIBLE);
					numToMeText.setVisibility(View.INVISIBLE);
				} else {
					String text = "有<font color=\"#fe950b\">" + lovedNum
							+ "</font>人对你一见钟情";
					numToMeText.setText(Html.fromHtml(text));
					numToMeText.setVisibility(View.VISIBLE);
					directSearchView.setVisibility(View.VISIBLE);
				}
			}
		} else if (((String) obj.get("name")).equalsIgnoreCase("FirstSightTask")) {
			String error = (String) obj.get("error");
			if (error.equalsIgnoreCase("0")) {
				uin = (String) obj.get("uin");
				String key = (String) obj.get("offset");
				// A returned offset replaces the stored account key, so the next name load
				// continues from it.
				if (key != null) {
					DataManager.getInstance().setAccountKey(key);
				}
				// No person was returned, so this asks again with the key just stored, shows the
				// placeholder head and keeps the dialog up.
				if (uin == null || uin.equalsIgnoreCase("")) {
					TaskManager.getInstance().startNameLoad(this,
							DataManager.getInstance().getAccountKey());
					headImage.setImageResource(R.drawable.head_default2);

					AppUtils.showProgressDialog(this, null);
				} else {
					AppUtils.dismissProgressDialog();

					// 显示好友
					String url = (String) obj.get("headurl");
					String nickName = (String) obj.get("nickname");
					String age = (String) obj.get("age");
					String provinceStr = (String) obj.get("province");
					String cityStr = (String) obj.get("city");

					ImageLoader.display(url, headImage, this);
					accountAgeText.setText(Html.fromHtml(nickName));

					// Age is left out when empty: age "25", province "A" and city "B" give "25岁
					// A-B", while age "" gives "A-B".
					String textString = "";
					if (!age.equalsIgnoreCase("")) {
						textString += age + "岁" + "  ";
					}

					textString += provinceStr + "-" + cityStr;

					areaText.setText(textString);

					String left = (String) obj.get("left");
					// left must parse as a decimal integer. A value such as "-2" becomes 0, which
					// makes the send button show the used-up toast.
					leftCount = Integer.valueOf(left);
					if (leftCount <= 0) {
						leftCount = 0;
					}
					String text = "今天还有<font color=\"#fe950b\">" + leftCount
							+ "</font>次一见钟情的机会";
					numText.setText(Html.fromHtml(text));
				}
			}
			// Runs whatever the error was, but the dialog stays up while a reload for an empty
			// uin runs. After it, shakes may load the next profile.
			if (!error.equalsIgnoreCase("0") || (uin != null && !uin.equalsIgnoreCase(""))) {
				AppUtils.dismissProgressDialog();
			}
			dataLoaded = true;
		} else if (((String) obj.get("name")).equals("SendFirstLovedTask")) {
			LayoutInflater inflater = LayoutInflater.from(LoveAtFirstLightActivity.this);
			View v = inflater.inflate(R.layout.ok_cancel_dialog, null, false);
			final Dialog dialog = new Dialog(LoveAtFirstLightActivity.this,R.style.Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(v);
			Button dlgButton = (Button) dialog.findViewById(R.id.ok_cancel_dlg_cancel);
			dlgButton.setOnClickListener(new LoveAtFirstLightAvatarResetListener(this, dialog));
			dlgButton.setText("关   闭");
			dlgButton = (Button) dialog.findViewById(R.id.ok_cancel_dlg_ok);
			dlgButton.setOnClickListener(new LoveDialogClickListener(this, dialog));
			dlgButton.setText("查看资料");
			
			TextView title = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_title);
			title.setText("提示");
			TextView contet = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_text);
			contet.setText("一见钟情消息已发送给对方。");
			dialog.show();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loveatfirstlight);

		// Fetched here because onResume registers with it right after onCreate.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// The shake hint appears once, because clearing the flag keeps later launches from showing
		// it.
		if (DataManager.getInstance().isNotifyEnabled()) {
			AppUtils.showToast(this, "不合我意？甩一下^_^");
			DataManager.getInstance().setNotifyEnabled(false);
		}

		// Both loads report back through accept. The progress dialog stays up until a
		// FirstSightTask result with a uin, or with an error, dismisses it.
		TaskManager.getInstance().startFriendList(this);
		TaskManager.getInstance().startNameLoad(this,
				DataManager.getInstance().getAccountKey());

		AppUtils.showProgressDialog(this, null);

		accountAgeText = (TextView) findViewById(R.id.loveatfirstsight_accountandage);
		areaText = (TextView) findViewById(R.id.loveatfirstsight_area);
		numText = (TextView) findViewById(R.id.loveatfirstsight_num);
		numToMeText = (TextView) findViewById(R.id.loveatfirstsight_numtome);
		directSearchView = (ImageView) findViewById(R.id.loveatfirstsight_directsearch);
		headImage = (ImageView) findViewById(R.id.loveatfirstsight_image);
		personalInfoView = (ImageView) findViewById(R.id.loveatfirstsight_personalinfo);
		sendButton = (ImageButton) findViewById(R.id.loveatfirstsight_send);
		noFeelingButton = (ImageButton) findViewById(R.id.loveatfirstsight_nofeeling);

		directSearchView.setOnClickListener(this);
		headImage.setOnClickListener(this);
		personalInfoView.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		noFeelingButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);
		// Code 0 loads a new person. Code 1 is the one the who-picked-me screen is started with,
		// and its return refreshes the friend list.
		if (requestCode == 0) {
			TaskManager.getInstance().startNameLoad(this,
					DataManager.getInstance().getAccountKey());
			headImage.setImageResource(R.drawable.head_default2);

			AppUtils.showProgressDialog(this, null);
		} else if (requestCode == 1) {
			TaskManager.getInstance().startFriendList(this);
		}
	}

	public void onClick(View v) {
		try{
			switch (v.getId()) {
			case R.id.loveatfirstsight_directsearch:
				// Because lovedNum starts as "0", this shows the no-one dialog until a nonzero
				// count has arrived.
				if (!lovedNum.equals("0")) {
					Intent intent = new Intent(LoveAtFirstLightActivity.this,
							WhoFirstSightToMeActivity.class);
					startActivityForResult(intent, 1);
				} else {
					LayoutInflater inflater = LayoutInflater.from(LoveAtFirstLightActivity.this);
					View v1 = inflater.inflate(R.layout.ok_dialog, null, false);
					final Dialog dialog = new Dialog(LoveAtFirstLightActivity.this,R.style.Dialog);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(v1);
					Button dlgButton = (Button) dialog.findViewById(R.id.ok_dlg_ok);
					dlgButton.setOnClickListener(new DismissDialogClickListener(this, dialog));
					dlgButton.setText("关   闭");
					
					TextView title = (TextView) dialog.findViewById(R.id.ok_dlg_title);
					title.setText("提示");
					TextView contet = (TextView) dialog.findViewById(R.id.ok_dlg_text);
					contet.setText("没有人对你一见钟情!");
					dialog.show();
				}
				break;
			case R.id.loveatfirstsight_image:
				if (!uin.equalsIgnoreCase("")) {
					Intent intent = new Intent(LoveAtFirstLightActivity.this,
							LookMyHomeActivity.class);
					Bundle bundle = new Bundle();
					// uin must be numeric for parseInt. If it is not, the exception lands in the
					// outer catch and the click has no effect.
					bundle.putInt("UIN", Integer.parseInt(uin));
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.loveatfirstsight_personalinfo:
				if (!uin.equalsIgnoreCase("")) {
					Intent intent = new Intent(LoveAtFirstLightActivity.this,
							LookMyHomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("UIN", Integer.parseInt(uin));
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.loveatfirstsight_send:
				// Logs the analytics event, then starts the send task for the shown uin. Its
				// result comes back to accept as SendFirstLovedTask.
				if (leftCount > 0) {
					com.mobclick.android.MobclickAgent.onEvent(this, "LoveAtFirstSight");
					TaskManager.getInstance().startFace(
							LoveAtFirstLightActivity.this, uin);
				} else {
					AppUtils.showToast(this, "今天的机会已经用完，明天再来吧。");
				}
				break;
			case R.id.loveatfirstsight_nofeeling:
				// Same reload sequence as an empty-uin result and a shake: a new load, the
				// placeholder head and the progress dialog.
				TaskManager.getInstance().startNameLoad(LoveAtFirstLightActivity.this,
						DataManager.getInstance().getAccountKey());
				headImage.setImageResource(R.drawable.head_default2);
				AppUtils.showProgressDialog(LoveAtFirstLightActivity.this, null);
				break;
			default:
				break;
			}
		}catch (Exception e) {
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks TaskManager to cancel the tasks it holds for this activity.
		TaskManager.getInstance().cancelAll(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In this legacy SensorListener API the sensor argument is a bitmask, here orientation and
		// accelerometer. onSensorChanged uses only accelerometer readings.
		sensorManager.registerListener(this,
				SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		// Stops readings, and with them shake loads, while the screen is not visible.
		sensorManager.unregisterListener(this);
		super.onStop();
	}

	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	public void onSensorChanged(int sensor, float[] values) {
		if (DataManager.getInstance().getNotifySettings().shakeEnabled && dataLoaded) {
			synchronized (this) {
				if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
					// The Euclidean length of (x, y, z). A phone lying still reads about 9.8 from
					// gravity alone.
					acceleration = Math.pow(
							Math.pow(values[SensorManager.DATA_Z], 2)
									+ Math.pow(values[SensorManager.DATA_X], 2)
									+ Math
											.pow(values[SensorManager.DATA_Y],
													2), 0.5);

					// a shake: a strong swing followed by a return to rest loads the next person
					if (shakeArmed) {
						// A reading below standard gravity ends the swing. For example, readings
						// 20, 15 and 9.5 arm the shake at 20, stay armed at 15 and load the next
						// person at 9.5.
						if (acceleration < 9.80665f) {
							shakeArmed = false;

							TaskManager.getInstance().startNameLoad(this,
									DataManager.getInstance().getAccountKey());
							headImage.setImageResource(R.drawable.head_default2);
							AppUtils.showProgressDialog(this, null);
						}
					}
					// Tested after the release check, so a single reading never both arms and
					// fires.
					if (acceleration > 18) {
						shakeArmed = true;
					}
				}
			}
		}
	}
}
