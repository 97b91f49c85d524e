/*
 * Passes the picked row's text to the activity's loadCounties. The row view is cast to TextView
 * and its text to String, so rows must be plain text views.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class InfoEnsureFirstItemClickListener implements AdapterView.OnItemClickListener {
	private InfoEnsureActivity activity;

	InfoEnsureFirstItemClickListener(InfoEnsureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view,
			int position, long id) {

		String city = (String) ((TextView) view).getText();
		activity.loadCounties(city);
	}

}
