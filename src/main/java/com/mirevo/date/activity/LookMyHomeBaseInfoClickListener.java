/*
 * Opens BaseInfoActivity for the profile being viewed. It passes the profile's UIN under UIN and
 * the isMe string taken from LookMyHomeActivity.isSelfPage.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

//打开基本信息界面
final class LookMyHomeBaseInfoClickListener implements OnClickListener {
	LookMyHomeBaseInfoClickListener(LookMyHomeActivity activity) 
    {
    	this.activity = activity;
    }
	
	public final void onClick(View v) {
		Intent i = new Intent(activity, BaseInfoActivity.class);
    	Bundle bundle = new Bundle();
		bundle.putInt("UIN", activity.targetUin);
		// isMe is stored as a String extra, so the receiving screen has to read it with getString.
		bundle.putString("isMe", activity.isSelfPage);
		i.putExtras(bundle);
		activity.startActivity(i);
	}

	private LookMyHomeActivity activity;
}
