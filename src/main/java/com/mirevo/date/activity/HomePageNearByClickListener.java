/*
 * Click listener that starts NearByPeopleActivity from HomePage with a plain Intent and no extras,
 * without finishing HomePage.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

//HomePage的附近的人事件监听器
final class HomePageNearByClickListener implements OnClickListener {
	HomePageNearByClickListener(HomePageActivity activity) 
    {
    	this.activity = activity;
    }
	
	public final void onClick(View v) {
		Intent i = new Intent(activity, NearByPeopleActivity.class);
		activity.startActivity(i);
	}
	
	private HomePageActivity activity;
}
