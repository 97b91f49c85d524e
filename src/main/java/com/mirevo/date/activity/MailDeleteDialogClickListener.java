/*
 * Handles both buttons of the mail delete dialog; any button closes it, but only OK changes data.
 * The OK button's tag picks the action: -1 calls updateStatus(true, 0) for all mails, and any
 * other value calls updateStatus(false, value). The list is then reloaded and the adapter redrawn.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;

final class MailDeleteDialogClickListener implements View.OnClickListener {
	private MailActivity activity;
	private final Dialog dialog;

	MailDeleteDialogClickListener(final MailActivity mailAct, final Dialog dlg) {
		this.activity = mailAct;
		this.dialog = dlg;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
		
		if (v.getId() == R.id.ok_cancel_dlg_ok) {
			int idx = (Integer) v.getTag();
			if (idx == -1) {
			    DataManager.getInstance().updateStatus(true, 0);
			} else {
			    DataManager.getInstance().updateStatus(false, idx);
			}
			//刷新信件列表
			this.activity.loadMails();
			this.activity.adapter.notifyDataSetChanged();
		}
	}
}
