/*
 * Closes the dialog it was built with when the bound control is tapped; the activity is left as it
 * is.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

final class InboxFriendDialogDismissListener implements View.OnClickListener {
	private InboxFriendActivity activity;
	private final Dialog dialog;

	InboxFriendDialogDismissListener(final InboxFriendActivity friendact, final Dialog dlg) {
		this.activity = friendact;
		this.dialog = dlg;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
	}

}
