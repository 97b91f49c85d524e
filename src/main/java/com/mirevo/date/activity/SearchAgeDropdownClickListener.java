/*
 * Opens the age field's suggestion list on click, so the user can pick an entry without typing
 * first.
 */
package com.mirevo.date.activity;

import android.view.View;

final class SearchAgeDropdownClickListener implements View.OnClickListener {
	private SearchByAreaActivity activity;
	SearchAgeDropdownClickListener(SearchByAreaActivity activity) {
    this.activity = activity;
  }

    public final void onClick(View view) {
    	activity.ageInput.showDropDown();
    }
}
