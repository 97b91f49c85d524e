/*
 * Opens the calendar field's drop-down on click, leaving its contents unchanged.
 */
package com.mirevo.date.activity;

import android.view.View;

final class InfoEnsureDropDownClickListener implements View.OnClickListener {
	private InfoEnsureActivity activity;

	InfoEnsureDropDownClickListener(InfoEnsureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.calendarEdit.showDropDown();
	}
}
