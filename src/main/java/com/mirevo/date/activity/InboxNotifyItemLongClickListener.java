/*
 * Long-press handler that opens the notice delete dialog for the pressed row's uin, read from the
 * row map's "ID" entry.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class InboxNotifyItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private InboxNotifyActivity activity;
	
	InboxNotifyItemLongClickListener(InboxNotifyActivity mActivity){
		this.activity = mActivity;
	}
	
	public final boolean onItemLongClick(AdapterView l, View v, int position, long id){
		int uin = (Integer) ((HashMap) activity.notifyItems.get(position)).get("ID");
		InboxNotifyActivity.showDeleteDialog(activity, uin);
		// Returning true consumes the long press, so no item click follows.
		return true;
	}
}
