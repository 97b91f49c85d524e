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
		// Reloads the whole profile page on click.
		activity.refreshPage();
	}

	private LookMyHomeActivity activity;
}
