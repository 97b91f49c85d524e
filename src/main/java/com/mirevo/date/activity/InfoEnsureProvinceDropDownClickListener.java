/*
 * Opens the city field's drop-down on click; it does not reload the city entries.
 */
package com.mirevo.date.activity;

import android.view.View;

final class InfoEnsureProvinceDropDownClickListener implements View.OnClickListener {
	private InfoEnsureActivity activity;

	InfoEnsureProvinceDropDownClickListener(InfoEnsureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.cityEdit.showDropDown();
	}
}
