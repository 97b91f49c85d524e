/*
 * Filters an adapter's list of string maps by word prefix for a drop-down search. performFiltering
 * copies the adapter's items into rows once, then matches the typed key against each word of each
 * mapped column. publishResults copies the matches back into items and notifies the adapter.
 * convertResultToString turns a chosen row into its "name" text for the input box.
 */
package com.mirevo.date.activity;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AreaSearchFilter extends Filter {
	private AreaSearchAdapter adapter;

	AreaSearchFilter(AreaSearchAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final CharSequence convertResultToString(Object object) {
		// The chosen result is a row map; its whole "name" value, from index 0 to its length,
		// becomes the text placed in the view.
		Map<String, String> map = (Map<String, String>) object;
		return ((String) map.get("name")).subSequence(0,
				((String) map.get("name")).length());
	}

	@Override
	protected final FilterResults performFiltering(CharSequence key) {
		FilterResults results = new FilterResults();
		// rows is copied from items only on the first filter. Later filters still search the full
		// list after publishResults refills items.
		if (adapter.rows == null) {
			adapter.rows = new ArrayList<Map<String, String>>(adapter.items);
		}
		if ((key == null) || (key.length() == 0)) {
			ArrayList<Map<String, String>> allRows = adapter.rows;
			results.values = allRows;
			results.count = allRows.size();
		} else {
			// Matching is a case-insensitive prefix test on each word: key "Be" becomes "be" and
			// matches a column value "Old Beijing", because the second space-split word "beijing"
			// starts with "be".
			String keyLowerString = key.toString().toLowerCase();
			ArrayList<Map<String, String>> allRows = adapter.rows;
			int count = allRows.size();
			ArrayList<Map<String, String>> filteredList = new ArrayList<Map<String, String>>(
					count);
			for (int i = 0; i < count; i++) {
				Map<String, String> item = allRows.get(i);
				if (item != null) {
					// The loop runs toIds.length times but reads fromKeys[k], so fromKeys needs at
					// least as many entries as toIds.
					for (int k = 0; k < adapter.toIds.length; k++) {
						String fromKey = adapter.fromKeys[k];
						String array[] = ((String) item.get(fromKey))
								.split(" ");
						for (String word : array) {
							if (word.toLowerCase().startsWith(keyLowerString)) {
								filteredList.add(item);
								break;
							}
						}
					}
				}
			}
			results.values = filteredList;
			results.count = filteredList.size();
		}
		return results;
	}

	@Override
	protected final void publishResults(CharSequence result,
			FilterResults compareStr) {
		// items is the list the SimpleAdapter shows, so it is refilled rather than replaced.
		adapter.items.clear();
		adapter.items.addAll((List) compareStr.values);
		// A non-empty result refreshes the shown list; zero matches invalidates it instead.
		if (compareStr.count > 0) {
			adapter.notifyDataSetChanged();
			return;
		}
		adapter.notifyDataSetInvalidated();
	}
}
