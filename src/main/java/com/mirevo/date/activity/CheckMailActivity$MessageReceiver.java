/*
 * Broadcast receiver tied to one CheckMailActivity. It turns server broadcasts into toasts, and
 * into list updates while the activity has it registered. A message packet clears the notice store
 * and picks a toast by message type. Mail from the friend on screen also refreshes the list.
 * Profile-info and head packets only redraw the adapter. Broadcasts without extras are ignored
 * entirely.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirevo.date.DataManager;
import com.mirevo.date.util.AppUtils;

public class CheckMailActivity$MessageReceiver extends BroadcastReceiver
{
	private CheckMailActivity activity;

	public CheckMailActivity$MessageReceiver(CheckMailActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onReceive(Context paramContext, Intent paramIntent)
	{
		Bundle b = paramIntent.getExtras();
		if (b != null)
		{
			String action = paramIntent.getAction();
			if (action.equals("SvrMsgPacket_sucess"))
			{
				DataManager.getInstance().clearNotices();

				byte type = b.getByte("SvrMsgPacket_type");
				// 121 is tested first because it also lies inside the 96–124 range below. Only
				// mail whose sender UIN equals the friend being viewed rebuilds the list.
				if (type == 121)
				{
					AppUtils.showToast(activity, "你有新的信件，请注意查收！");

					int uin = b.getInt("SvrMsgPacket_UIN");
					if (uin == activity.friendUin)
						activity.refresh();
				}
				else if ((type >= 96) && (type <= 124))
				{
					AppUtils.showToast(activity, "你有新的好友请求，请注意查收！");
				}
				else if (type == 48)
				{
					AppUtils.showToast(activity, "你有新的访客，请注意查收！");
				}
				else if (type == 49)
				{
					AppUtils.showToast(activity, "你有新的通知，请注意查收！");
				}
			}
			else if (action.equals("StrangerBaseInfo_sucess") || action.equals("SvrHeadPacket_sucess"))
			{
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
