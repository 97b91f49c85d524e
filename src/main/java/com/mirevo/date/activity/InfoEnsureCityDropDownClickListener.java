/*
 * On click, enables the county field and icon, loads the counties matching the entered city and
 * province from the district database, then opens the county drop-down.
 */
package com.mirevo.date.activity;

import android.view.View;

import com.mirevo.date.util.DistrictDatabase;

final class InfoEnsureCityDropDownClickListener implements View.OnClickListener{
	private InfoEnsureActivity activity;

	InfoEnsureCityDropDownClickListener(InfoEnsureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String city = activity.cityEdit.getText().toString();
		// With an empty city, the county adapter is kept and the drop-down still opens.
		if (!city.equalsIgnoreCase("")) {

			activity.countyEdit.setEnabled(true);
			activity.countyIcon.setEnabled(true);
			// 单引号转义，避免输入内容破坏查询条件
			String condition = " city = '" + city.replace("'", "''") + "' and province = '"
					+ activity.provinceEdit.getText().toString().replace("'", "''") + "'";

			activity.countyEdit.setAdapter(DistrictDatabase
					.getInstance(activity).getCountyAdapter(activity, condition));
		}
		activity.countyEdit.showDropDown();
	}

}
