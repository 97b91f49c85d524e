/*
 * Closes the guide screen's dialog when the bound control is tapped, without changing the screen
 * behind it.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

final class NoRegistGuideDialogDismissListener implements View.OnClickListener {
	private NoRegestrUserGuideActivity activity;
	private final Dialog dialog;

	NoRegistGuideDialogDismissListener(final NoRegestrUserGuideActivity noRegAct, final Dialog dlg) {
		this.activity = noRegAct;
		this.dialog = dlg;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
	}
}
