/*
 * Timer task that, each time it runs, posts a new message with what 1 to the handler of the login
 * reached through the listener.
 */
package com.mirevo.date.activity;

import android.os.Message;

import java.util.TimerTask;

final class DelayedMessageTask extends TimerTask {
	private LoginFocusListener activity;
	
	DelayedMessageTask(LoginFocusListener mList){
		this.activity = mList;
	}
	
	public final void run() {
		Message message = new Message();
		message.what = 1;
		activity.login.handler.sendMessage(message);
	}
}
