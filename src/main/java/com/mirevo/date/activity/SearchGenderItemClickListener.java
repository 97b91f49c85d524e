/*
 * Records the chosen gender entry. The map behind the clicked position supplies its value entry,
 * which is stored in the activity's gender field for the submit listener to look up later.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class SearchGenderItemClickListener implements AdapterView.OnItemClickListener {
	private SearchByAreaActivity activity;
	SearchGenderItemClickListener(SearchByAreaActivity activity) {
    this.activity = activity;
  }

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Map<String, String> map = (Map<String, String>) activity.genderInput
				.getAdapter().getItem(position);
		activity.gender = map.get("value");
	}
}
