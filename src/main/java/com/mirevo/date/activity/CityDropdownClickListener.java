package com.mirevo.date.activity;

import android.view.View;

/**
 * Clicking opens the gender input's suggestion list.
 */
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
