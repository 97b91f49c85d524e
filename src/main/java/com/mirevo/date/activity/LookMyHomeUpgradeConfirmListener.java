package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.R;

/**
 * @see LookMyHomeActivity
 */
final class LookMyHomeUpgradeConfirmListener implements View.OnClickListener {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	LookMyHomeUpgradeConfirmListener(LookMyHomeActivity activity, final Dialog dialog) {
		
		// Keeps the activity for its dateService and the dialog to close on any button.
		this.activity = activity;
		this.dialog = dialog;
	}
	
	//==========================================================================================
	// Members
	//==========================================================================================
	
	/**
	 * Parent activity.
	 */
	private LookMyHomeActivity activity;
	
	/**
	 * The dialog this listener is waiting for.
	 */
	private final Dialog dialog;
	
	//==========================================================================================
	// Implementation of View.OnClickListener
	//==========================================================================================
	
	@Override
	public final void onClick(View view) {

		// The dialog closes for both OK and cancel; only OK acts.
		this.dialog.dismiss();
		
		if (view.getId() == R.id.ok_cancel_dlg_ok) {
			
			// OK carries the target UIN as an Integer tag set by
			// LookMyHomeUpgradeFriendClickListener, and the upgrade request goes out for that UIN.
			int uin = ((Integer)view.getTag()).intValue();
			activity.dateService.getManager().sendByteFlagRequest(uin);
		}
	}
	
}
