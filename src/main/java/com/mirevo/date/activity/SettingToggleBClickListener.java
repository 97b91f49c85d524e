/*
 * Click handler that flips the checked state of quietModeCheck.
 */
package com.mirevo.date.activity;

import android.view.View;

final class SettingToggleBClickListener implements View.OnClickListener {
	private SettingActivity activity;
	
	SettingToggleBClickListener(SettingActivity mActivity){
		this.activity = mActivity;
	}
	
	public final void onClick(View v){
		activity.quietModeCheck.setChecked(!activity.quietModeCheck.isChecked());
	}
}
