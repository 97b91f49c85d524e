/*
 * Handles both buttons of the delete dialog. Any button dismisses it, but only OK acts on the tag.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;

final class InboxFriendDialogClickListener implements View.OnClickListener {
	private InboxFriendActivity activity;
	private final Dialog dialog;
	
	InboxFriendDialogClickListener(InboxFriendActivity mActivity, Dialog mDialog){
		this.activity = mActivity;
		this.dialog = mDialog;
	}

	public final void onClick(View v){
		dialog.dismiss();
		if (v.getId() == R.id.ok_cancel_dlg_ok) {
			// The tag on the OK button carries a uin, or -1 for the whole list.
			int uin = (Integer) v.getTag();
			// -1 calls setSyncing with the inverse of showNew instead of removing one chat.
			if (uin == -1) {
				DataManager.getInstance().setSyncing(!activity.showNew);
			} else {
				DataManager.getInstance().removeChat(uin);
			}
			// Reload before notifying, so the adapter redraws from the new items.
			activity.loadItems();
			activity.adapter.notifyDataSetChanged();
		}
	}
}
