/*
 * Closes the guide screen's dialog when cancel is tapped; the guide screen itself stays open.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

final class NoRegistGuideCancelClickListener implements View.OnClickListener {
	private NoRegestrUserGuideActivity activity;
	private final Dialog dialog;

	NoRegistGuideCancelClickListener(final NoRegestrUserGuideActivity noRegAct, final Dialog dlg) {
		this.activity = noRegAct;
		this.dialog = dlg;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
	}
}
