/*
 * Click handler for clearing the friend inbox. It opens the delete dialog with -1 only when items
 * is non-empty; on an empty list the click does nothing.
 */
package com.mirevo.date.activity;

import android.view.View;

final class InboxFriendClearClickListener implements View.OnClickListener {
	
	private InboxFriendActivity activity;
	
	InboxFriendClearClickListener(InboxFriendActivity mActivity){
		this.activity = mActivity; 
	}
	
	public final void onClick(View v){
		if(activity.items.size()>0){
			// -1 asks to remove every conversation
			InboxFriendActivity.showDeleteDialog(activity, -1);
		}
	}
}
