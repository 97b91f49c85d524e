/*
 * Click handler that asks DataManager to delete the message whose id is the clicked view's tag. It
 * then posts a message with what 2 and that id in arg1 to the adapter's handler.
 */
package com.mirevo.date.activity;

import android.os.Message;
import android.view.View;

import com.mirevo.date.DataManager;

final class ActionTagClickListener implements View.OnClickListener {
	private MessageListAdapter activity;
	
	ActionTagClickListener(MessageListAdapter adapter){
		this.activity = adapter;
	}
	
	public final void onClick(View v){
		// The tag must be an Integer; a null tag fails on unboxing.
		int msgId = (Integer) v.getTag();
		DataManager.getInstance().deleteMessage(msgId);
		Message myMessage = new Message();
		myMessage.what = 2;
		myMessage.arg1 = msgId;
		activity.handler.sendMessage(myMessage);
	}
}
