/*
 * Opens the city field's suggestion list on click, so a city can be picked without typing first.
 */
package com.mirevo.date.activity;

import android.view.View;

final class SearchCityDropdownClickListener implements View.OnClickListener {
	private SearchByAreaActivity activity;
	SearchCityDropdownClickListener(SearchByAreaActivity activity) {
    this.activity = activity;
  }

    public final void onClick(View view) {
    	activity.cityInput.showDropDown();
    }
}
