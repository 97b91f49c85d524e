/*
 * Drop-down adapter for the area search screen. It uses SimpleAdapter's one-line dropdown layout
 * and keeps the data list and the from/to mappings in package fields.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.widget.Filter;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public final class AreaSearchAdapter extends SimpleAdapter {
	private SearchByAreaActivity activity;
	List items;
	ArrayList rows;

	String fromKeys[];
	int toIds[];

	public AreaSearchAdapter(SearchByAreaActivity activity, Context context,
			List data, String from[], int to[]) {
		super(context, data, android.R.layout.simple_dropdown_item_1line, from,
				to);
		this.activity = activity;
		items = data;
		fromKeys = from;
		toIds = to;
	}

	@Override
	public Filter getFilter() {
		// Each call builds a new AreaSearchFilter on this adapter, in place of SimpleAdapter's own
		// filter.
		return new AreaSearchFilter(this);
	}

}
