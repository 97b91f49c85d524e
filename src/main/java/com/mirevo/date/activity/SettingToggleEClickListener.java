/*
 * Click handler that flips the checked state of shuaidongCheck.
 */
package com.mirevo.date.activity;

import android.view.View;

final class SettingToggleEClickListener implements View.OnClickListener {
	private SettingActivity activity;
	
	SettingToggleEClickListener(SettingActivity mActivity){
		this.activity = mActivity;
	}
	
	public final void onClick(View v){
		activity.shuaidongCheck.setChecked(!activity.shuaidongCheck.isChecked());
	}
}
