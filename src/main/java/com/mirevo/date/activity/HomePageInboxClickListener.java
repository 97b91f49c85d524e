/*
 * Click listener that starts InboxActivity from HomePage with a plain Intent carrying no extras,
 * keeping the home page underneath it.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

//HomePage的收件箱事件监听器
final class HomePageInboxClickListener implements OnClickListener {
	HomePageInboxClickListener(HomePageActivity activity) 
    {
    	this.activity = activity;
    }
	
	public final void onClick(View v) {
		Intent i = new Intent(activity, InboxActivity.class);
		activity.startActivity(i);
	}
	
	private HomePageActivity activity;
}
