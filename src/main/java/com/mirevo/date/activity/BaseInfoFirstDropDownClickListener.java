/*
 * Click handler that opens the drop-down list of the height picker on the activity it was built
 * with.
 */
package com.mirevo.date.activity;

import android.view.View;

final class BaseInfoFirstDropDownClickListener implements View.OnClickListener {
	private PersonalInfoChangeBaseInfoActivity activity;
	BaseInfoFirstDropDownClickListener(PersonalInfoChangeBaseInfoActivity mActivity){
		this.activity = mActivity;
	}

	public final void onClick(View v) {
		activity.heightPicker.showDropDown();
	}
}
