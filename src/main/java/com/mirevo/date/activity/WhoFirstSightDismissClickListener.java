/*
 * Click listener for the WhoFirstSightToMe dialog's cancel button. It dismisses the dialog and
 * leaves the activity's data untouched.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

//WhoFirstSight的对话框，点击取消事件
final class WhoFirstSightDismissClickListener implements OnClickListener {
	WhoFirstSightDismissClickListener(WhoFirstSightToMeActivity activity, Dialog dialog) 
    {
    	this.activity = activity;
    	this.dialog = dialog;
    }
	
	public final void onClick(View v) {
		dialog.dismiss();
	}

	private WhoFirstSightToMeActivity activity;
    private final Dialog dialog;
}
