/*
 * Opens the province field's drop-down when the bound view is clicked, without reloading its
 * entries.
 */
package com.mirevo.date.activity;

import android.view.View;

final class InfoEnsureImageDropDownClickListener implements View.OnClickListener{
	private InfoEnsureActivity activity;

	InfoEnsureImageDropDownClickListener(InfoEnsureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.provinceEdit.showDropDown();
	}
}
