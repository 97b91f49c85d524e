/*
 * Click listener that dismisses the given dialog shown by the login activity and does nothing
 * else.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class LoginDialogDismissClickListener implements OnClickListener {
	LoginDialogDismissClickListener(login activity, Dialog dialog) 
    {
    	this.activity = activity;
    	this.dialog = dialog;
    }
	
	public final void onClick(View v) {
		dialog.dismiss();
	}

	private login activity;
	private final Dialog dialog; 
}
