package com.mirevo.date.activity;

import android.view.View;

/**
 * Same action as the send button; the clicked view is ignored.
 */
final class ChatActivityClickListener implements View.OnClickListener{
	//引用
	private ChatActivity activity;
	ChatActivityClickListener(ChatActivity argActivity){activity = argActivity;}
	public final void onClick( View view )
	{
		//发送信息
		activity.sendMessage(activity);
	}
}
