/*
 * Notification settings screen. onCreate loads AppSettings from DataManager and mirrors its four
 * flags into four check boxes. Four rows get toggle listeners and a fifth, the auto-reply row,
 * gets its own listener. Changes live only in the check boxes until the back key is pressed. At
 * that point all four flags are copied into the same settings object, handed back to DataManager
 * and saved. Leaving the screen any other way skips that save.
 */
package com.mirevo.date.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.beans.AppSettings;

/**
 * 设置
 */
public class SettingActivity extends  BaseActivity {
	/**
	 * Checked quietModeCheck means sound off, stored as quiet.
	 */
	CheckBox noDisturbCheck, quietModeCheck, shakeModeCheck, shuaidongCheck;
	/**
	 * The settings object is kept from onCreate so onKeyDown writes into the same object it read
	 * the initial states from.
	 */
	private AppSettings settings ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		
		
		
		View v2 = findViewById(R.id.setting_noDisturb); 
		View v1 = findViewById(R.id.setting_quietMode); 
		View v = findViewById(R.id.setting_shakeMode);
		View v0 = findViewById(R.id.setting_autoreply);
		View v4 = findViewById(R.id.setting_shuaidong);
		
		noDisturbCheck = (CheckBox) findViewById(R.id.setting_check_noDisturb);
		quietModeCheck = (CheckBox) findViewById(R.id.setting_check_quietMode);
		shakeModeCheck = (CheckBox) findViewById(R.id.setting_check_shakeMode);
		shuaidongCheck = (CheckBox)findViewById(R.id.setting_check_shuaidong);
		
		v2.setOnClickListener(new SettingToggleAClickListener(this));
		v1.setOnClickListener(new SettingToggleBClickListener(this));
		v.setOnClickListener(new SettingToggleCClickListener(this));
		v4.setOnClickListener(new SettingToggleEClickListener(this));
		v0.setOnClickListener(new SettingReplyClickListener(this));
		
		settings = DataManager.getInstance().getNotifySettings();
		noDisturbCheck.setChecked(settings.noDisturb);
		quietModeCheck.setChecked(settings.quiet);
		shakeModeCheck.setChecked(settings.shakeMode);
		shuaidongCheck.setChecked(settings.shakeEnabled);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Flags are taken from the check boxes as they stand when back is pressed, regardless
			// of how often they were toggled.
			settings.noDisturb=noDisturbCheck.isChecked();
			settings.quiet=quietModeCheck.isChecked();
			settings.shakeMode=shakeModeCheck.isChecked();
			settings.shakeEnabled=shuaidongCheck.isChecked();
			
			DataManager.getInstance().setNotifySettings(settings);
			// Order matters: saveNotifySettings takes no argument, so it must come after
			// setNotifySettings has stored the updated object.
			DataManager.getInstance().saveNotifySettings();
			
		}
		// Every key, back included, is still passed on to super, so back keeps its usual behaviour
		// after the save.
		return super.onKeyDown(keyCode, event);
	}
}
