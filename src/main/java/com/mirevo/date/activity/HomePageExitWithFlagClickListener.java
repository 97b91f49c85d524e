/*
 * Runs the same exit sequence as the plain HomePage exit listener: dismiss the dialog, finish,
 * disconnect if the service is bound, then open the cover or login screen.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.mirevo.date.util.AppUtils;

//HomePage的退出确认事件监听器
final class HomePageExitWithFlagClickListener implements OnClickListener {
	HomePageExitWithFlagClickListener(HomePageActivity activity, Dialog dialog) 
    {
    	this.activity = activity;
    	this.dialog = dialog;
    }
	
	public final void onClick(View v) {
		dialog.dismiss();
		activity.finish();
		if(activity.dateService != null)
			activity.dateService.getManager().disconnect(0);
		// This is the only difference from HomePageExitClickListener: it passes true instead of
		// false.
		AppUtils.openCoverOrLogin(activity, true);
	}

	private HomePageActivity activity;
	private final Dialog dialog; 
}
