/*
 * Click handler that flips the checked state of noDisturbCheck.
 */
package com.mirevo.date.activity;

import android.view.View;

final class SettingToggleAClickListener implements View.OnClickListener {
	private SettingActivity activity;
	
	SettingToggleAClickListener(SettingActivity mActivity){
		this.activity = mActivity;
	}
	
	public final void onClick(View v){
		activity.noDisturbCheck.setChecked(!activity.noDisturbCheck.isChecked());
	}
}
