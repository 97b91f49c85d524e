/*
 * Passes a tap on the guide screen's register control to the activity's goToRegister.
 */
package com.mirevo.date.activity;

import android.view.View;

final class NoRegistGuideRegisterClickListener implements View.OnClickListener {
	private NoRegestrUserGuideActivity activity;

	NoRegistGuideRegisterClickListener(final NoRegestrUserGuideActivity noRegAct) {
		this.activity = noRegAct;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.goToRegister();
	}
}
