/*
 * Opens the province field's suggestion list on click, so a province can be picked without typing
 * first.
 */
package com.mirevo.date.activity;

import android.view.View;

final class SearchProvinceDropdownClickListener implements View.OnClickListener {
	private SearchByAreaActivity activity;
	SearchProvinceDropdownClickListener(SearchByAreaActivity activity) {
    this.activity = activity;
  }

    public final void onClick(View view) {
    	activity.provinceInput.showDropDown();
    }
}
