/*
 * Item-click listener with an empty handler, so a selection in the list it is attached to changes
 * no activity state.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;

final class SearchEmptyItemClickListener implements AdapterView.OnItemClickListener {
	private SearchByAreaActivity activity;
	SearchEmptyItemClickListener(SearchByAreaActivity activity) {
    this.activity = activity;
  }

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}
}
