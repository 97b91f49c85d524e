/*
 * Opens the provincePicker drop-down on click, showing only the entries the picker already holds.
 */
package com.mirevo.date.activity;

import android.view.View;

final class HometownDropDownClickListener implements View.OnClickListener {
	private PersonalInfoChangeBaseInfoActivity activity;

	HometownDropDownClickListener(PersonalInfoChangeBaseInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.provincePicker.showDropDown();
	}

}
