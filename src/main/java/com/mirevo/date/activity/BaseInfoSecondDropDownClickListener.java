/*
 * Click handler that opens the drop-down list of the home province picker on the activity it was
 * built with.
 */
package com.mirevo.date.activity;

import android.view.View;

final class BaseInfoSecondDropDownClickListener implements View.OnClickListener {
	private PersonalInfoChangeBaseInfoActivity activity;
	BaseInfoSecondDropDownClickListener(PersonalInfoChangeBaseInfoActivity mActivity){
		this.activity = mActivity;
	}

	public final void onClick(View v) {
		activity.homeProvincePicker.showDropDown();
	}
}
