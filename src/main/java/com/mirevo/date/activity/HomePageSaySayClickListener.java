/*
 * Click listener that opens SaySayListActivity from HomePage using a plain Intent with no extras,
 * keeping HomePage on the back stack.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

//HomePage的SaySay事件监听器
final class HomePageSaySayClickListener implements OnClickListener {
	HomePageSaySayClickListener(HomePageActivity activity) 
    {
    	this.activity = activity;
    }
	
	public final void onClick(View v) {
		Intent i = new Intent(activity, SaySayListActivity.class);
		activity.startActivity(i);
	}
	
	private HomePageActivity activity;
}
