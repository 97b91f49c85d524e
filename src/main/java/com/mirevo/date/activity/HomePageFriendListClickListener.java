/*
 * Click listener that starts the friendlist activity from HomePage using a bare Intent. No extras
 * are passed, so the target starts without parameters.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

//HomePage的好友列表事件监听器
final class HomePageFriendListClickListener implements OnClickListener {
	HomePageFriendListClickListener(HomePageActivity activity) 
    {
    	this.activity = activity;
    }
	
	public final void onClick(View v) {
		Intent i = new Intent(activity, friendlist.class);
		activity.startActivity(i);
	}
	
	private HomePageActivity activity;
}
