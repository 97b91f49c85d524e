/*
 * Holds two click listeners that open drop-downs. The first, for the profile-edit screen, rebuilds
 * the county list from the district database for the chosen home province and city before showing
 * it. The second only shows the activity's genderInput drop-down.
 */
package com.mirevo.date.activity;

import android.view.View;

import com.mirevo.date.util.DistrictDatabase;

final class CityDropDownClickListener implements View.OnClickListener {
	private PersonalInfoChangeBaseInfoActivity activity;

	CityDropDownClickListener(PersonalInfoChangeBaseInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String city = activity.homeCityPicker.getText().toString();
		// With no city chosen, the county picker keeps its old adapter and enabled state but its
		// drop-down still opens.
		if ((city != null) && !city.equalsIgnoreCase("")) {
			activity.homeCountyPicker.setEnabled(true);
			activity.homeCountyIcon.setEnabled(true);
			// 单引号转义，避免输入内容破坏查询条件
			String condition = " city = '" + city.replace("'", "''") + "' and province = '"
					+ activity.homeProvincePicker.getText().toString().replace("'", "''") + "'";

			activity.homeCountyPicker.setAdapter(DistrictDatabase
					.getInstance(activity).getCountyAdapter(activity,
							condition));
		}
		activity.homeCountyPicker.showDropDown();
	}
}

final class CityDropdownClickListener implements View.OnClickListener {
	private CityRecommendationActivity activity;
	

	CityDropdownClickListener(final CityRecommendationActivity city) {
		this.activity = city;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.genderInput.showDropDown();
	}
}
