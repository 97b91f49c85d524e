package com.mirevo.date.activity;

import android.view.View;

/**
 * Passes the activity itself to sendMessage; the clicked view is ignored.
 */
final class ChatSendClickListener implements View.OnClickListener{
	//引用
	private ChatActivity activity;
	ChatSendClickListener(ChatActivity argActivity){activity = argActivity;}
	public final void onClick( View view )
	{
		//发送信息
		activity.sendMessage(activity);
	}
}
