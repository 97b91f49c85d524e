/*
 * Reacts to the friend-list broadcasts that friendlist registers in onResume, and updates that
 * activity's adapter. For most actions the result byte is stored under the same key as the action
 * name, and 0 means success. On success, each affected group is refreshed with
 * refreshChildren(false, groupId) and notifyDataSetChanged is called once. On failure a toast is
 * shown. Groups 0, 9000 and 10000 are fixed, and the other group ids come from the extras.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.ListItem;
import com.mirevo.date.util.AppUtils;

import java.util.HashMap;

@SuppressWarnings("synthetic-access")
public class friendlist$MessageReceiver extends BroadcastReceiver {
	
	private friendlist activity;
			
	public friendlist$MessageReceiver(friendlist paramFriendlist) {
		this.activity = paramFriendlist;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// An intent with no extras is ignored entirely, even for an action such as
		// SvrHeadPacket_sucess that reads none.
		if (bundle != null) {
			String action = intent.getAction();
			if (action.equals("FriendList success")) {
				byte result = bundle.getByte("FriendList success");
				if (result == 0) {
					// Both branches do the same full refresh. The "friend list ok" toast appears
					// only when childIdsByGroup was empty before this refresh.
					boolean b = this.activity.adapter.childIdsByGroup.size() > 0;
					if (!b) {
						this.activity.adapter.refreshChildren(true, 0);
						this.activity.adapter.notifyDataSetChanged();
						AppUtils.showToast(this.activity, "好友列表ok");
					} else {
						this.activity.adapter.refreshChildren(true, 0);
						this.activity.adapter.notifyDataSetChanged();
					}
				} else {
					// The toast shows the raw non-zero result, for example "错误id:3" for result 3.
					AppUtils.showToast(this.activity, "好友列表失败，错误id:" + result);
				}
			} else if (action.equals("SvrHeadPacket_sucess")) {
				this.activity.adapter.notifyDataSetChanged();
			}
			else if (action.equals("SvrUpgradeFriendPacket_sucess")) {
				bundle.getInt("SvrUpgradeFriendPacket_UIN");
				byte result = bundle.getByte("SvrUpgradeFriendPacket_sucess");
				String message;
				if (result == 0) {
					message = "升级成功，你们成为好朋友了！";
					// On a successful upgrade, groups 9000 and 0 are both refreshed.
					this.activity.adapter.refreshChildren(false, 9000);
					this.activity.adapter.refreshChildren(false, 0);
					this.activity.adapter.notifyDataSetChanged();
				}
				else {
					// Result 6 gives the "request sent, please wait for a reply" text, and any
					// other non-zero code gives the generic failure text. message is set on every
					// path, so a toast always follows.
					switch (result) {
					case 6:
						message = "升级请求已发送，请耐心等待回应。";
						break;
					default:
						message = "对不起，操作失败！";
						break;
					}
				}
				
				AppUtils.showToast(this.activity, message);
			} 
			else if (action.equals("SvrDegradeFriendPacket_sucess")) {
				bundle.getInt("SvrDegradeFriendPacket_UIN");
				byte result = bundle.getByte("SvrDegradeFriendPacket_sucess");
				short teamId = bundle.getShort("SvrDegradeFriendPacket_TEAMID");
				
				String message;
				if (result == 0) {
					message = "降级成功，你们成为了普通朋友！";
					// On a successful downgrade, group 9000 and the team id sent in the extras are
					// refreshed.
					this.activity.adapter.refreshChildren(false, 9000);
					this.activity.adapter.refreshChildren(false, teamId);
					this.activity.adapter.notifyDataSetChanged();
				} else {
					message = "对不起，操作失败！";
				}
				
				AppUtils.showToast(this.activity, message);
			} 
			else if (action.equals("SvrDeletContracterPacket_sucess")) {
				int i = bundle.getInt("SvrDeletContracterPacket_UIN");
				byte result = bundle.getByte("SvrDeletContracterPacket_sucess");
				short teamId = bundle.getShort("SvrDeletContracterPacket_TEAMID");
				if (result == 0) {
					// The team from the extras is always refreshed on success. Group 10000 is
					// refreshed as well while the uin is still in DataManager's sorted ids. Only a
					// failure shows a toast.
					this.activity.adapter.refreshChildren(false, teamId);
					if (friendlist.isFriend(i)) {
						this.activity.adapter.refreshChildren(false, 10000);
					}
					this.activity.adapter.notifyDataSetChanged();
				} else {
					AppUtils.showToast(this.activity, "对不起，操作失败！");
				}
			}else if (action.equals("SvrFriendChange_sucess")) {
				bundle.getInt("SvrFriendChange_UIN");
				short newTeamid = bundle.getShort("SvrFriendChange_teamid");
				short oriTeamid = bundle.getShort("SvrFriendChange_oldteamid");
				// An old team id of -1 skips the old group, so only the new one is refreshed.
				if (oriTeamid != -1) {
					 this.activity.adapter.refreshChildren(false, oriTeamid);
				}
				this.activity.adapter.refreshChildren(false, newTeamid);
				this.activity.adapter.notifyDataSetChanged();
			}
			else if (action.equals("SvrMsgPacket_sucess")) {
				byte type = bundle.getByte("SvrMsgPacket_type");
				// Only message types 0 and 2 refresh group 10000, and other types are ignored.
				if (type == 0 || type == 2) {
					this.activity.adapter.refreshChildren(false, 10000);
					this.activity.adapter.notifyDataSetChanged();
				}
			}
			else if (action.equals("FriendChangeStatus success")) {
				int i = bundle.getInt("FriendChange_UIN");
				byte old_status = bundle.getByte("FriendChange_OLD_STATUS");
				byte new_status = bundle.getByte("FriendChange_STATUS");
				HashMap<Integer, ListItem> friends = DataManager.getInstance().getFriends();
				// A null friends map or an unknown uin skips everything, including the toast.
				if (friends != null) {
					ListItem item = friends.get(i);
					if (item != null) {
						// The friend's score is used as the group id to refresh.
						this.activity.adapter.refreshChildren(false, item.score);
						if (friendlist.isFriend(i)) {
							this.activity.adapter.refreshChildren(false, 10000);
						}
						this.activity.adapter.notifyDataSetChanged();
						// The toast appears when the status moves from 1 or 3 to any other value.
						// For example, 1 to 0 shows it, while 1 to 3 or 0 to 1 does not.
						if ((old_status == 1 || old_status == 3)
								&& new_status != 1 && new_status != 3) {
							String str = DataManager.getInstance()
									.getDisplayName(i);
							AppUtils.showToast(this.activity, str + "上线了！");
						}

					}
				}
			}
		}
	}
}
