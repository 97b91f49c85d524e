/*
 * A long press on a mail row opens the delete dialog with that row's "UIN" value; returning true
 * marks the long press as consumed.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class MailItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private MailActivity activity;

	MailItemLongClickListener(final MailActivity mailAct) {
		this.activity = mailAct;
	}

	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent, final View view,
			final int rowIdx, final long id) {
		int uin = (Integer) ((HashMap<?, ?>) this.activity.rows.get(rowIdx)).get("UIN");
		this.activity.showDeleteDialog(this.activity, uin);
		return true;
	}
}
