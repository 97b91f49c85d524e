package com.mirevo.date.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.SearchCriteria;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.task.UserExtra;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.ImageLoader;

import java.util.Map;

/**
 * Shows one same-city user at a time; a shake loads the next one once the first result has
 * arrived.
 */
public class NoLoginUserFirstSightActivity extends BaseActivity implements SensorListener, MapListener {
	private TextView nicknameView;
	private TextView areaView;
	private ImageView headImage;
	private ImageButton sightButton;
	private ImageButton noFeelingButton;

	TaskManager userService;
	private SearchCriteria userInfo = null;

	String lastUserId = "";
	private double acceleration = 0;
	private boolean shaking = false;
	private boolean loaded = false;

	private SensorManager sensorManager = null;

	UserExtra requestParams;


	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nologinuserfirstsight);

		sensorManager  = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The shake hint shows once; the flag is cleared right after.
		if(DataManager.getInstance().isVibrateEnabled()){
			AppUtils.showToast(this,  "不合我意？甩一下^_^");
			DataManager.getInstance().setVibrateEnabled(false);
		}

		userService = TaskManager.getInstance();
		nicknameView = (TextView) findViewById(R.id.nlufs_nickname);
		areaView = (TextView) findViewById(R.id.nlufs_area);
		headImage = (ImageView) findViewById(R.id.nlufs_headimage);
		sightButton = (ImageButton) findViewById(R.id.nlufs_sight);
		noFeelingButton = (ImageButton) findViewById(R.id.nlufs_nofeeling);

		this.getIntent().getExtras();
		requestParams = new UserExtra();

		requestParams.setName("");
		requestParams.setTitle("");
		requestParams.setContent("");
		requestParams.setIcon("");
		requestParams.setSummary("");
		requestParams.setExtra("1");
		requestParams.setTag("2");


		// The remark carries the account secret, which accept() replaces with each result's
		// offset, so the next request continues from there.
		requestParams.setRemark(DataManager.getInstance().getAccountSecret());

		noFeelingButton.setOnClickListener(new SendFirstSightRequestClickListener(this));
		sightButton.setOnClickListener(new RequestLimitClickListener(this));

		userService.startUserExtra(this, requestParams);

		AppUtils.showProgressDialog(this, null);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume(){
		// Both sensors are requested, but onSensorChanged acts only on accelerometer readings.
		sensorManager.registerListener(this,
				SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}

	@Override
	protected void onStop(){
		//在不使用时，撤销注册
		sensorManager.unregisterListener(this);
		super.onStop();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("offset",
					DataManager.getInstance().getAccountSecret());
			data.putExtras(bundle);
			// Result code 2 hands the latest offset back to the caller, on the back key only.
			setResult(2, data);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void accept(Map result) {
		// Set on any result, even a failed one, which is what enables shaking.
		loaded = true;
		String java = (String) result.get("error");
		boolean error = java.equalsIgnoreCase("0");
		if (error) {
			String opType = (String) result.get("name");

			if (opType.equalsIgnoreCase("InSameCityUserTask")) {
				userInfo = (SearchCriteria) result.get("userBean0");
				String offset = (String) result.get("offset");
				DataManager.getInstance().setAccountSecret(offset);
				requestParams.setRemark(DataManager.getInstance().getAccountSecret());

				String head = userInfo.getHeaderUrl();

				// The default head shows until ImageLoader replaces it.
				Drawable defaultHead = getResources().getDrawable(R.drawable.head_default2);

				headImage.setImageDrawable(defaultHead);
				ImageLoader.display(head, headImage, this);

				nicknameView.setText(Html.fromHtml( userInfo.getNickname() + " "
						+ userInfo.getAge()));
				String addressString = "";

				// Builds "province-city-district", adding each level only when the previous one is
				// non-empty. The getters must not return null.
				if (!userInfo.getProvince().equalsIgnoreCase("")) {
					addressString = userInfo.getProvince();

					if (!userInfo.getCity().equalsIgnoreCase(""))

					{
						addressString += "-" + userInfo.getCity();

						if (!userInfo.getTown().equalsIgnoreCase(""))

						{
							addressString += "-" + userInfo.getTown();
						}
					}
				}
				areaView.setText(addressString);

				lastUserId = userInfo.getUin();

				AppUtils.dismissProgressDialog();

			}
		}

		else {

			AppUtils.dismissProgressDialog();
			AppUtils.showToast(this, "请求失败，请稍后再试");

		}

	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}
	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (DataManager.getInstance().getNotifySettings().shakeEnabled && loaded) {
			synchronized (this) {
				if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
					// Magnitude sqrt(x²+y²+z²); a device at rest reads about 9.8.
					acceleration = Math.pow(
							Math.pow(values[SensorManager.DATA_Z], 2)
									+ Math.pow(values[SensorManager.DATA_X], 2)
									+ Math.pow(values[SensorManager.DATA_Y], 2),
									0.5);

					// A shake is armed above 18 and fires once the magnitude drops below gravity.
					// For example, a peak of 20 followed by 9 sends exactly one request.
					if (shaking
							&& acceleration < SensorManager.STANDARD_GRAVITY) {
						shaking = false;
						requestParams.setRemark(DataManager.getInstance().getAccountSecret());

						userService.startUserExtra(this, requestParams);
						AppUtils.showProgressDialog(this, null);
					}

					if (acceleration > 18) {

						shaking = true;
					}
				}
			}
		}
	}


}
