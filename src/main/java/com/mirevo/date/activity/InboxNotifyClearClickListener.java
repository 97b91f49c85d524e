/*
 * Click handler for clearing the notice inbox. It opens the delete dialog with -1 only when
 * notifyItems is non-empty; on an empty list the click does nothing.
 */
package com.mirevo.date.activity;

import android.view.View;

final class InboxNotifyClearClickListener implements View.OnClickListener {
	private InboxNotifyActivity activity;
	
	InboxNotifyClearClickListener(InboxNotifyActivity mActivity){
		this.activity = mActivity;
	}
	
	public final void onClick(View v){
		if(activity.notifyItems.size()>0){
			// -1 asks to remove every conversation
			InboxNotifyActivity.showDeleteDialog(activity, -1);
		}
	}
}
