/*
 * Opens VisitorActivity from the inbox when the bound control is tapped, passing no extras.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;

final class InboxVisitorClickListener implements View.OnClickListener {

	private InboxActivity activity;

	InboxVisitorClickListener(final InboxActivity inboxact) {
		this.activity = inboxact;
	}

	@Override
	public final void onClick(final View v) {
		Intent it = new Intent(this.activity, VisitorActivity.class);
		this.activity.startActivity(it);
	}
}
