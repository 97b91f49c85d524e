package com.mirevo.date.activity;

import android.view.View;

/**
 * Closes the selected conversation; the clicked view is ignored.
 */
final class ChatSendClickListener implements View.OnClickListener{
	//引用
	private ChatActivity activity;
	ChatSendClickListener(ChatActivity argActivity){activity = argActivity;}
	public final void onClick( View view )
	{
		//关闭当前会话
		ChatActivity.closeCurrentChat(activity);
	}
}
