/*
 * Clears the year, month and day fields whenever any row of the bound list is picked, so a date
 * entered earlier must be entered again.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 清空编辑框
 */
final class InfoEnsureClearClickListener implements AdapterView.OnItemClickListener {
	private InfoEnsureActivity activity;

	InfoEnsureClearClickListener(InfoEnsureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int position,
											  long id) {
		activity.yearEdit.setText("");
		activity.monthEdit.setText("");
		activity.dayEdit.setText("");
	}

}
