/*
 * Receives the broadcasts that VisitorActivity registers while resumed and turns them into toasts
 * or list updates on that activity. Message packets are told apart by their type byte, and only
 * the visitor type reloads the visitor list; the header and stranger-info actions just redraw the
 * existing rows.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirevo.date.util.AppUtils;

public class VisitorActivity$MessageReceiver extends BroadcastReceiver {
	private VisitorActivity activity = null;
	
	public VisitorActivity$MessageReceiver(VisitorActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Broadcasts without extras are ignored entirely, including the two actions that read
		// nothing from the bundle.
		if (bundle == null) return;
		
		String action = intent.getAction();
		if (action.equals("SvrMsgPacket_sucess")) {
			byte type = bundle.getByte("SvrMsgPacket_type");
			// 0x79 is tested before the 0x60–0x7c range because it lies inside it; otherwise a new
			// letter would be reported as a friend request. 0x30 and 0x31 fall outside the range
			// and reach their own branches.
			if (type == 0x79)				// 新邮件
				AppUtils.showToast(activity, "你有新的信件，请注意查收！");
			else if (type >= 0x60 && type <= 0x7c)		// 新好友
				AppUtils.showToast(activity, "你有新的好友请求，请注意查收！");
			else if (type == 0x30) {	// 访客
				AppUtils.showToast(activity, "你有新的访客，请注意查收！");
				activity.refresh();
			}
			else if (type == 0x31)
				AppUtils.showToast(activity, "你有新的通知，请注意查收！");
		}
		else if (action.equals("SvrHeadPacket_sucess")){
			bundle.getInt("SvrHeadPacket_UIN");
			activity.adapter.notifyDataSetChanged();
		}
		else if (action.equals("StrangerBaseInfo_sucess")) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
