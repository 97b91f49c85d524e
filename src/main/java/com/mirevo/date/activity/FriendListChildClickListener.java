package com.mirevo.date.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.mirevo.date.DataManager;

final class FriendListChildClickListener implements ExpandableListView.OnChildClickListener {
	
	private friendlist host;
	
	FriendListChildClickListener(friendlist host)
	{
		this.host = host;
	}
	/**
	 * Stores the picked uin on host first, because showFriendPopup and openChat act on it. A chat opens only
	 * for a known friend with kind bit 0x1; every other case gets the popup. Returning false
	 * leaves the click unconsumed.
	 */
	public final boolean onChildClick(ExpandableListView exlistview, View view,
			 int groupPosition, int childPosition, long id) {
		host.uin = host.adapter.resolveChildId(groupPosition, childPosition);
		if ((DataManager.getInstance().getFriend(host.uin) != null)
				&& ((DataManager.getInstance().getFriend(host.uin).kind & 1) > 0)) {
			host.openChat(host.uin);
		} else {
			friendlist.showFriendPopup(host);
		}
		return false;
	}

}
