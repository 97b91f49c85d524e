/*
 * Click listener that dismisses the dialog it was built with whenever its view is clicked.
 */
package com.mirevo.date.util;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	private final Dialog mDialog;

	DismissClickListener(Dialog dialog) {
		mDialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		mDialog.dismiss();
	}
}
