/*
 * Reacts to the server-message success broadcast on behalf of its answer screen by checking the
 * packet type. Type 100 shows a sent-friend-request toast and closes the screen, type 101 reports
 * a wrong answer, and other types are ignored.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirevo.date.util.AppUtils;

public class AnswerSmartQuestionActivity$AnswerSmartQuestionReceiver extends BroadcastReceiver {
	
	private AnswerSmartQuestionActivity activity;

	public AnswerSmartQuestionActivity$AnswerSmartQuestionReceiver(AnswerSmartQuestionActivity context) {
		this.activity = context;
	}
	
	public void onReceive(Context context, Intent intent) {
		Bundle bData = intent.getExtras();
		// Broadcasts without extras are dropped before the action is read.
		if (bData == null) {
			return;
		}
		
		String strAction = intent.getAction();
		// The action string must match the one registered in the activity's onResume.
		if (strAction.equalsIgnoreCase("SvrMsgPacket_sucess")) {
			byte type = bData.getByte("SvrMsgPacket_type");
			if (type == 100) {
				AppUtils.showToast(activity, "好友请求发送成功！耐心等待对方的回应吧！");
				activity.finish();
			} else if (type == 101) {
				AppUtils.showToast(activity, "回答错误");
			}
		}
	}
}
