/*
 * Reacts to the SvrMsgPacket_sucess broadcast while InboxActivity has it registered: it refreshes
 * the inbox badges, clears DataManager's notices and shows a toast chosen by the packet's type
 * byte. Broadcasts without extras or with another action are ignored.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirevo.date.DataManager;
import com.mirevo.date.util.AppUtils;

/**
 * 消息广播接收器
 */
public class InboxActivity$MessageReceiver extends BroadcastReceiver {
	private InboxActivity activity;

	public InboxActivity$MessageReceiver(InboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String action = intent.getAction();
			if (action.equals("SvrMsgPacket_sucess")) {
				// 刷新收件箱各项的新消息标识
				activity.refreshBadges();

				// 清空新消息列表
				DataManager.getInstance().clearNotices();

				byte type = bundle.getByte("SvrMsgPacket_type");
				// 121 is tested first because it also lies inside 96–124 and would otherwise show
				// the friend-request toast; types outside these cases show no toast.
				if (type == 121) {
					AppUtils.showToast(activity,"你有新的信件，请注意查收！");
				} else if (type >= 96 && type <= 124) {
					AppUtils.showToast(activity,"你有新的好友请求，请注意查收！");
				} else if (type == 48) {
					AppUtils.showToast(activity,"你有新的访客，请注意查收！");
				} else if (type == 49) {
					AppUtils.showToast(activity,"你有新的通知，请注意查收！");
				}

			}
		}
	}
}
