package com.mirevo.date.activity;

import android.os.Handler;
import android.os.Message;

final class InboxFriendHandler extends Handler {
	private InboxFriendActivity activity;
	
	InboxFriendHandler(InboxFriendActivity mActivity){
		this.activity = mActivity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// what 1 reloads the list; what 2 shows the request detail for message id arg1 with text obj.
		switch (msg.what) {
		case 1:
			activity.loadItems();
			activity.adapter.notifyDataSetChanged();
			break;
		case 2:
			InboxFriendActivity.showRequestDetail(activity, msg.arg1, (String) msg.obj);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
