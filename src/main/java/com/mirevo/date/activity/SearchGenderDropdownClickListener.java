/*
 * Opens the gender field's suggestion list on click, so a gender can be picked without typing
 * first.
 */
package com.mirevo.date.activity;

import android.view.View;

final class SearchGenderDropdownClickListener implements View.OnClickListener {
	private SearchByAreaActivity activity;
	SearchGenderDropdownClickListener(SearchByAreaActivity activity) {
    this.activity = activity;
  }

    public final void onClick(View view) {
    	activity.genderInput.showDropDown();
    }
}
