/*
 * Handles both buttons of the notice delete dialog. Any button dismisses it; OK then acts on the
 * uin in its tag and refreshes the list.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;

final class InboxNotifyDialogClickListener implements View.OnClickListener {
	private InboxNotifyActivity activity;
	private final Dialog dialog;
	
	InboxNotifyDialogClickListener(InboxNotifyActivity mActivity, Dialog mDialog){
		this.activity = mActivity;
		this.dialog = mDialog;
	}
	
	public final void onClick(View v){
		dialog.dismiss();
		if (v.getId() == R.id.ok_cancel_dlg_ok) {
			int uin = (Integer) v.getTag();
			// -1 calls setAway instead of removing a single chat by uin.
			if (uin == -1) {
				DataManager.getInstance().setAway();
			} else {
				DataManager.getInstance().removeChat(uin);
			}
			// refreshList runs before notifyDataSetChanged, so the adapter redraws from the
			// updated notifyItems.
			activity.refreshList();
			activity.adapter.notifyDataSetChanged();
		}
	}
}
