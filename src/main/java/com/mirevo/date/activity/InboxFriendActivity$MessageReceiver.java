/*
 * Reacts to broadcasts while the inbox screen is resumed. On a server message it calls
 * clearNotices and shows a toast chosen by the message type byte; for types 96 to 125 other than
 * 121 it also reloads the activity's list. On a stranger-info or head broadcast it only redraws
 * the adapter.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirevo.date.DataManager;
import com.mirevo.date.util.AppUtils;

public class InboxFriendActivity$MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String s = intent.getAction();
			if (s.equals("SvrMsgPacket_sucess")) {
				DataManager.getInstance().clearNotices();
				byte msgType = bundle.getByte("SvrMsgPacket_type");
				// Type 121 is tested first, so it gets the letter toast and never reaches the
				// range branch or the refresh.
				if (msgType == 121) {
					AppUtils.showToast(activity, "你有新的信件，请注意查收！");
				} else if (msgType >= 96 && msgType <= 125) {
					// Types 104, 123 and 125 refresh without this toast, because loadItems turns
					// them into their own result toasts.
					if (msgType != 104 && msgType != 123 && msgType != 125) {
						AppUtils.showToast(activity, "你有新的好友请求，请注意查收！");
					}
					activity.refresh();
				} else if (msgType == 48) {
					AppUtils.showToast(activity, "你有新的访客，请注意查收！");
				} else if (msgType == 49) {
					AppUtils.showToast(activity, "你有新的通知，请注意查收！");
				}
			} else if (s.equals("StrangerBaseInfo_sucess") || s.equals("SvrHeadPacket_sucess")) {
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

	private InboxFriendActivity activity;

	public InboxFriendActivity$MessageReceiver(InboxFriendActivity activity) {
		super();
		this.activity = activity;
	}
}
