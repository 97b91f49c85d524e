/*
 * Row click handler for the friend inbox. It looks up the row's notice, marks it read unless its
 * type is excluded, shows the request detail, and reloads the list when something was marked.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.ChatMessage;

import java.util.HashMap;

final class InboxFriendItemClickListener implements AdapterView.OnItemClickListener {
	private InboxFriendActivity activity;
	
	InboxFriendItemClickListener(InboxFriendActivity mActivity){
		this.activity = mActivity;
	}
	
	public final void onItemClick(AdapterView l, View v, int position, long id){
		// Each row is a HashMap whose "ID" entry holds the Integer uin.
		int uin = (Integer) ((HashMap) activity.items.get(position)).get("ID");
		ChatMessage notice = DataManager.getInstance().getNotice(uin);
		// A uin with no notice makes the click do nothing.
		if (notice != null) {
			boolean needRefresh = false;
			
			// Notices of type 96 or 118 skip both markRead and the reload; any other type is
			// marked read.
			if (notice.type != 96
					&& notice.type != 118) {
				needRefresh = true;
				DataManager.getInstance().markRead(uin);
			}
		
			// The detail text is the row's "TextText" entry, read at the same position.
			InboxFriendActivity.showRequestDetail(activity, uin, (String) ((HashMap) activity.items.get(
					position)).get("TextText"));
			
			// Reloading only after the detail is shown keeps position pointing at the clicked row
			// for both reads above.
			if (needRefresh) {
				activity.loadItems();
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
