/*
 * Opens the mail detail screen for a tapped row. Each row is a HashMap whose Integer "UIN" entry
 * is passed on as the "UIN" extra, and rowIdx must index activity.rows.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class MailItemClickListener implements AdapterView.OnItemClickListener {

	private MailActivity activity;

	MailItemClickListener(final MailActivity mailAct) {
		this.activity = mailAct;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int rowIdx,
			final long id) {
		int uin = (Integer) ((HashMap<?, ?>) this.activity.rows.get(rowIdx)).get("UIN");
		Intent it = new Intent(this.activity, CheckMailActivity.class);
		it.putExtra("UIN", uin);
		this.activity.startActivity(it);
	}
}
