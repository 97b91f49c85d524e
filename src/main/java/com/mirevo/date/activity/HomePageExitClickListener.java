/*
 * Handles the exit confirmation on HomePage. It dismisses the dialog, finishes the activity,
 * disconnects through the service manager if bound, and then opens the cover or login screen with
 * flag false.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.mirevo.date.util.AppUtils;

//HomePage的退出确认事件监听器
final class HomePageExitClickListener implements OnClickListener {
	HomePageExitClickListener(HomePageActivity activity, Dialog dialog) 
    {
    	this.activity = activity;
    	this.dialog = dialog;
    }
	
	public final void onClick(View v) {
		dialog.dismiss();
		activity.finish();
		// dateService is null whenever the service is not bound, so the disconnect is skipped in
		// that case.
		if(activity.dateService != null)
			activity.dateService.getManager().disconnect(0);
		AppUtils.openCoverOrLogin(activity, false);
	}

	private HomePageActivity activity;
	private final Dialog dialog; 
}
