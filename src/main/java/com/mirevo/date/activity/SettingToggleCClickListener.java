/*
 * Click handler that flips the checked state of shakeModeCheck.
 */
package com.mirevo.date.activity;

import android.view.View;

final class SettingToggleCClickListener implements View.OnClickListener {
	private SettingActivity activity;
	
	SettingToggleCClickListener(SettingActivity mActivity){
		this.activity = mActivity;
	}
	
	public final void onClick(View v){
		activity.shakeModeCheck.setChecked(!activity.shakeModeCheck.isChecked());
	}
}
