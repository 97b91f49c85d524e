/*
 * Calls dataManager.startCount with the WhoFirstSightToMe activity, then dismisses the dialog that
 * offered the clear action.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

//WhoFirstSight清空OnClick点击事件
final class WhoFirstSightClearClickListener implements OnClickListener {
	WhoFirstSightClearClickListener(WhoFirstSightToMeActivity activity, Dialog dialog) 
    {
    	this.activity = activity;
    	this.dialog = dialog;
    }
	
	public final void onClick(View v) {
		// Clear, clear the list.
		activity.dataManager.startCount(activity);
		// The dialog closes only after startCount has been called.
		dialog.dismiss();
	}
	
	private WhoFirstSightToMeActivity activity;
	private final Dialog dialog;
}
