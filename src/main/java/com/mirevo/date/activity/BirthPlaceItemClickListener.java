/*
 * Forwards the text of the tapped drop-down row to the activity's onHomeCityChanged, so the row
 * view must be a TextView whose text is a String.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class BirthPlaceItemClickListener implements AdapterView.OnItemClickListener{
	private PersonalInfoChangeBaseInfoActivity activity;

	BirthPlaceItemClickListener(PersonalInfoChangeBaseInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int position,
											  long id) {
		String s = (String) ((TextView) view).getText();
		activity.onHomeCityChanged(s);
	}

}
