/*
 * Copies the picked row's text into the home county picker, as the county selector on the
 * info-ensure screen does; the position and id arguments are ignored.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * 点击展开后的item的监听
 */
final class ItemTextSelectListener implements AdapterView.OnItemClickListener{
	private PersonalInfoChangeBaseInfoActivity activity;

	ItemTextSelectListener(PersonalInfoChangeBaseInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int position,
											  long id) {
		String s = (String) ((TextView) view).getText();

		activity.homeCountyPicker.setText(s);
	}

}
