/*
 * Leaves the guide screen from its exit dialog: the dialog is closed, the activity finished, and
 * then AppUtils.openCoverOrLogin is called with the activity and true.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.util.AppUtils;

final class NoRegistGuideExitClickListener implements View.OnClickListener {
	private NoRegestrUserGuideActivity activity;
	private final Dialog dialog;

	NoRegistGuideExitClickListener(final NoRegestrUserGuideActivity noRegAct, final Dialog dlg) {
		this.activity = noRegAct;
		this.dialog = dlg;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
		this.activity.finish();
		AppUtils.openCoverOrLogin(this.activity, true);
	}
}
