/*
 * Forwards the picked drop-down row's text to the activity's onHomeProvinceChanged; the row view
 * must be a TextView with String text.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class ResidencePlaceItemClickListener implements AdapterView.OnItemClickListener{
	private PersonalInfoChangeBaseInfoActivity activity;

	ResidencePlaceItemClickListener(PersonalInfoChangeBaseInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int position,
											  long id) {

		String s = (String) ((TextView) view).getText();

		activity.onHomeProvinceChanged(s);
	}
}
