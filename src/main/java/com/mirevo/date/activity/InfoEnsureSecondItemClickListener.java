/*
 * Passes the picked row's text to the activity's loadCities. Row views must be TextViews holding
 * String text for both casts to succeed.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class InfoEnsureSecondItemClickListener implements AdapterView.OnItemClickListener{
	private InfoEnsureActivity activity;

	InfoEnsureSecondItemClickListener(InfoEnsureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int position,
											  long id) {
		String city = (String) ((TextView) view).getText();
		activity.loadCities(city);
	}

}
