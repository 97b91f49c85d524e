/*
 * Closes the dialog passed at construction whenever the bound view is clicked.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框
 */
final class DismissDialogClickListener implements View.OnClickListener {
	private final Dialog dialog;
	private LoveAtFirstLightActivity activity;

	DismissDialogClickListener(LoveAtFirstLightActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
