package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;

//重新加载页面
final class LookMyHomeRefreshClickListener implements OnClickListener {
	LookMyHomeRefreshClickListener(LookMyHomeActivity activity) 
    {
    	this.activity = activity;
    }
    
	public final void onClick(View arg0) {
		// Greets a stranger, or offers upgrade/degrade/delete to a friend.
		LookMyHomeActivity.onGreetingClick(activity);
	}

	private LookMyHomeActivity activity;
}
