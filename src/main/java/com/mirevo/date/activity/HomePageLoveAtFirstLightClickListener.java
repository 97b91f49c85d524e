/*
 * Click listener that opens LoveAtFirstLightActivity from HomePage. The Intent carries no extras,
 * and HomePage is not finished, so Back returns to it.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

//HomePage的第一眼爱上你事件监听器
final class HomePageLoveAtFirstLightClickListener implements OnClickListener {
	HomePageLoveAtFirstLightClickListener(HomePageActivity activity) 
    {
    	this.activity = activity;
    }
	
	public final void onClick(View v) {
		Intent i = new Intent(activity, LoveAtFirstLightActivity.class);
		activity.startActivity(i);
	}

	private HomePageActivity activity;
}
