/*
 * Click listener that starts InfoHomeActivity from HomePage with a plain Intent and no extras,
 * leaving HomePage on the back stack.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

//HomePage的公共空间事件监听器
final class HomePageInfoHomeClickListener implements OnClickListener {
	HomePageInfoHomeClickListener(HomePageActivity activity) 
    {
    	this.activity = activity;
    }
	
	public final void onClick(View v) {
		Intent i = new Intent(activity, InfoHomeActivity.class);
		activity.startActivity(i);
	}
	
	private HomePageActivity activity;
}
