/*
 * Keeps several key-value tags per view outside the view itself, in a map from each view to its
 * own map of integer keys.
 */
package com.mirevo.date.util;

import android.view.View;

import java.util.HashMap;

public final class ViewTagStore {
	private HashMap tagsByView;

	public ViewTagStore() {
		this.tagsByView = new HashMap();
	}

	public final void setTag(View view, int key, Object value) {
		HashMap tags = (HashMap) this.tagsByView.get(view);
		if (tags == null) {
			tags = new HashMap();
		}
		// Setting a key twice overwrites the earlier value; getTag returns null for an unknown
		// view or key.
		tags.put(Integer.valueOf(key), value);
		this.tagsByView.put(view, tags);
	}

	public final void clear() {
		if (this.tagsByView != null) {
			this.tagsByView.clear();
		}
	}

	public final Object getTag(View view, int key) {
		HashMap tags = (HashMap) this.tagsByView.get(view);
		if (tags == null) {
			return null;
		}
		return tags.get(Integer.valueOf(key));
	}
}
