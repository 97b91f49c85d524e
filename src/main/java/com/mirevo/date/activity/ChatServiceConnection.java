/*
 * Runs when DateService binds to ChatActivity. It stores the service and resets the slot and page
 * start. If the launching intent has extras, it moves the conversation for the "uin" extra to the
 * front, then marks the current uin as the tray's current item. Messages are reloaded before the
 * adapter is notified, so the list, avatars and title are redrawn from fresh data. A disconnect
 * only clears the service reference.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.mirevo.date.DataManager;
import com.mirevo.date.service.ServiceBinder;
import com.mirevo.date.beans.Flags;
import com.mirevo.date.util.TitleTrayHelper;

// 与DateService的连接
final class ChatServiceConnection implements ServiceConnection {
	// 引用
	private ChatActivity activity;

	ChatServiceConnection(ChatActivity argActivity) {
		activity = argActivity;
	}

	public final void onServiceConnected(ComponentName arg0, IBinder binder) {
		ServiceBinder serviceBinder = (ServiceBinder) binder;
		// 取服务的指针
		activity.dateService = serviceBinder.getService();
		// 重置选中位置和起始位置
		activity.slot = 0;
		activity.pageStart = 0;
		// 读入信息
		Intent intent = activity.getIntent();
		Bundle bundle = intent.getExtras();
		// The uin extra is removed after use, so a later reconnect with the same intent does not
		// move that conversation forward again.
		if (bundle != null) {
			// 返回当前这个聊天对话到首页
			DataManager.getInstance().moveRecentToFront(bundle.getInt("uin"));
			// 清除这个附加数据
			intent.removeExtra("uin");
		}

		// 把当前要聊天的这个号设为当前项
		Flags currentRecent = new Flags();
		currentRecent.mode = Flags.defaultMode;
		// The count field of this Flags carries the uin of the open chat, not a message count.
		currentRecent.count = activity.currentUin();
		TitleTrayHelper.getInstance().setCurrentItem(currentRecent);
		// 刷新新消息
		activity.reloadMessages();
		// 刷新list中的成员
		activity.adapter.notifyDataSetChanged();
		// 重新填入头像
		activity.rebuildAvatars();
		// 排列头像
		activity.layoutAvatars();
		// 刷新标题
		activity.updateTitle();
		// 选中最后一项
		if (activity.messages.size() > 0)
			activity.messageList.setSelection(activity.messages.size() - 1);
	}

	public final void onServiceDisconnected(ComponentName arg0) {
		// 服务意外终止
		activity.dateService = null;
	}
}
