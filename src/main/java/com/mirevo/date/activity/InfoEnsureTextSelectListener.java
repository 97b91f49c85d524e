/*
 * Copies the text of the picked drop-down row into the county field; the position and id arguments
 * are ignored.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * 点击展开后的item的监听
 */
final class InfoEnsureTextSelectListener implements AdapterView.OnItemClickListener{
	private InfoEnsureActivity activity;

	InfoEnsureTextSelectListener(InfoEnsureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int position,
											  long id) {
		String s = (String) ((TextView) view).getText();
		activity.countyEdit.setText(s);
	}

}
