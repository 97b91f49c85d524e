/*
 * Passes a tap on the guide screen's login control to the activity's goToLogin.
 */
package com.mirevo.date.activity;

import android.view.View;

final class NoRegistGuideLoginClickListener implements View.OnClickListener {
	private NoRegestrUserGuideActivity activity;

	NoRegistGuideLoginClickListener(final NoRegestrUserGuideActivity noRegAct) {
		this.activity = noRegAct;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.goToLogin();
	}
}
