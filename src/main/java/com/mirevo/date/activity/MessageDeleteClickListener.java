/*
 * Handles the buttons of the message delete dialog; any button closes it, but only OK acts. An OK
 * tag of -1 clears all messages, and any other value deletes the message at that index through
 * DataManager. The list is then reloaded and the adapter notified.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;

final class MessageDeleteClickListener implements View.OnClickListener {
	private MessageActivity activity;
	private final Dialog dialog;

	MessageDeleteClickListener(final MessageActivity messageActivity, final Dialog dlg) {
		this.activity = messageActivity;
		this.dialog = dlg;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
		if (v.getId() == R.id.ok_cancel_dlg_ok) {
			int idx = (Integer) v.getTag();
			if (idx == -1) {
			   DataManager.getInstance().clearMessages();
			} else {
			    DataManager.getInstance().deleteMessage(idx);
			}
			//刷新消息列表
			this.activity.loadMessages();
			this.activity.adapter.notifyDataSetChanged();
		}
	}

}
