/*
 * Asks to clear every mail when the list has rows; -1 matches the value that
 * MailDeleteDialogClickListener treats as clear-all.
 */
package com.mirevo.date.activity;

import android.view.View;

final class MailClearClickListener implements View.OnClickListener {

	private MailActivity activity;
	MailClearClickListener(final MailActivity mailAct) {
		this.activity = mailAct;
	}

	@Override
	public final void onClick(final View v) {
		if (this.activity.rows.size() > 0) {
			this.activity.showDeleteDialog(this.activity, -1);
		}
	}
}
