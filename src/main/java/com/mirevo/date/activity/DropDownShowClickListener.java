/*
 * Opens the home city picker's drop-down when the bound view is clicked, without changing its
 * adapter or text.
 */
package com.mirevo.date.activity;

import android.view.View;

final class DropDownShowClickListener implements View.OnClickListener{
	private PersonalInfoChangeBaseInfoActivity activity;

	DropDownShowClickListener(PersonalInfoChangeBaseInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.homeCityPicker.showDropDown();
	}

}
