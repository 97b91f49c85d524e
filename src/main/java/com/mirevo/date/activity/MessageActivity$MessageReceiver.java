package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirevo.date.util.AppUtils;

public class MessageActivity$MessageReceiver extends BroadcastReceiver{
	private MessageActivity activity;
	
	public MessageActivity$MessageReceiver(MessageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle=intent.getExtras();
		// Broadcasts without extras are ignored, including the info and head updates.
		if(bundle==null)
			return;
		String action=intent.getAction();
		if (action.equals("SvrMsgPacket_sucess")) {							
			byte flag=bundle.getByte("SvrMsgPacket_type");
			// Only packet types 0 and 2 count as new chat messages; other types change nothing
			// here.
			if(flag==0||flag==2){
				AppUtils.showToast(activity,  "你有新的聊天消息，请注意查收！");
				activity.loadMessages();
				activity.adapter.notifyDataSetChanged();
			}
		}	
		else if (action.equals("StrangerBaseInfo_sucess")
				|| action.equals("SvrHeadPacket_sucess")) {
			// Redraws the existing rows without rebuilding them, so counts and dates stay as they
			// were.
			activity.adapter.notifyDataSetChanged();

		}
		
	}

}
