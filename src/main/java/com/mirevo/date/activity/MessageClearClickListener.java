/*
 * Starts the clear-all flow for messages when any exist, calling access$000 with -1, the value
 * that MessageDeleteClickListener treats as deleting every message.
 */
package com.mirevo.date.activity;

import android.view.View;

final class MessageClearClickListener implements View.OnClickListener {

	private MessageActivity activity;
	MessageClearClickListener(final MessageActivity messageActivity) {
		this.activity = messageActivity;
	}

	@Override
	public final void onClick(final View v) {
		if (this.activity.messages.size() > 0) {
		    MessageActivity.access$000(this.activity, -1);
		}
	}
}
