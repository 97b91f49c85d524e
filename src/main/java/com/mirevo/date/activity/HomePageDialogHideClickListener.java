/*
 * Click listener for a HomePage dialog that closes the given dialog when its view is tapped.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class HomePageDialogHideClickListener implements OnClickListener {
	HomePageDialogHideClickListener(HomePageActivity activity, Dialog dialog) 
    {
    	this.activity = activity;
    	this.dialog = dialog;
    }
	
	public final void onClick(View v) {
		// Dismiss is used rather than hide, so the dialog is torn down, not just made invisible.
		dialog.dismiss();
	}

	private HomePageActivity activity;
	private final Dialog dialog; 
}
