/*
 * Records a BrowserPhoto analytics event, then opens ImageSwitcher1 on the viewed user's photos,
 * passing that user's UIN under the key uin.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

//打开相册
final class LookMyHomePhotoClickListener implements OnClickListener {
    LookMyHomePhotoClickListener(LookMyHomeActivity activity) 
    {
    	this.activity = activity;
    }
    
	public final void onClick(View v) {
		// The event is logged before the Intent is built, so each tap is counted.
		com.mobclick.android.MobclickAgent.onEvent(activity, "BrowserPhoto");
        
    	Intent it = new Intent(activity, ImageSwitcher1.class);
    	Bundle bundle = new Bundle();
		bundle.putInt("uin", activity.targetUin);
		it.putExtras(bundle);
		activity.startActivity(it);
	}
	
	private LookMyHomeActivity activity;
}
