/*
 * Delegates each click to the activity's submitInfo, doing no work of its own.
 */
package com.mirevo.date.activity;

import android.view.View;

final class InfoEnsureSubmitClickListener implements View.OnClickListener{
	private InfoEnsureActivity activity;

	InfoEnsureSubmitClickListener(InfoEnsureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.submitInfo();
	}

}
