/*
 * Turns broadcasts carrying the "SvrMsgPacket_sucess" action into toasts on the owning
 * InboxNotifyActivity, picking the text from the packet's "SvrMsgPacket_type" byte. Only a notice
 * of type 0x31 also makes the activity rebuild its list through refresh().
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirevo.date.DataManager;
import com.mirevo.date.util.AppUtils;

//接受消息
public class InboxNotifyActivity$MessageReceiver extends BroadcastReceiver {
	private InboxNotifyActivity activity = null;

	public InboxNotifyActivity$MessageReceiver(InboxNotifyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		Bundle bundle = arg1.getExtras();
		// Intents without extras are ignored, even when the action matches.
		if (bundle != null) {
			String action = arg1.getAction();
			if (action.equals("SvrMsgPacket_sucess")) {
				// Notices are cleared for every matching packet, before its type is looked at.
				DataManager.getInstance().clearNotices();
				// Test order matters: 0x79 lies inside 0x60–0x7C, so it must be checked first to
				// get the letter toast and not the friend-request one.
				byte b = bundle.getByte("SvrMsgPacket_type");
				// 新站内信通知 0x79
				// 新邀请通知 0x60~0x7C
				// 新访客通知 0x30
				// 新通知通知 0x31
				if (b == 0x79) {
					AppUtils.showToast(activity,"你有新的信件，请注意查收！");
				} else if ((b >= 0x60) && (b <= 0x7C)) {
					AppUtils.showToast(activity,"你有新的好友请求，请注意查收！");
				} else if (b == 0x30) {
					AppUtils.showToast(activity,"你有新的访客，请注意查收！");
				} else if (b == 0x31) {
					AppUtils.showToast(activity,"你有新的通知，请注意查收！");
					
					// Only type 0x31 refreshes, which is the same type that refreshList keeps.
					activity.refresh();
				}					
			}
		}
	}
}
