/*
 * Handles both buttons of the mail delete confirmation dialog. Either button closes the dialog,
 * and only OK acts, reading an Integer tag from the clicked view. A tag of -1 clears the
 * conversation with the activity's friendUin and closes the activity; any other value removes that
 * one mail and refreshes the list.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;

/**
 * @see CheckMailActivity
 */
final class CheckMailDeleteDialogListener implements View.OnClickListener {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	CheckMailDeleteDialogListener(CheckMailActivity activity, final Dialog dialog) {
		
		this.activity = activity;
		this.dialog = dialog;
	}
	
	//==========================================================================================
	// Members
	//==========================================================================================
	
	/**
	 * Parent activity.
	 */
	private CheckMailActivity activity;
	
	/**
	 * The dialog window being operated on. 
	 */
	private final Dialog dialog;
	
	//==========================================================================================
	// Implementation of View.OnClickListener
	//==========================================================================================
	
	@Override
	public final void onClick(View view) {

		// The dialog is closed before the button check, so Cancel needs no branch of its own.
		dialog.dismiss();
		
		if (view.getId() == R.id.ok_cancel_dlg_ok) {
			
			// The tag must be an Integer or the cast throws. Although the variable is named uin,
			// it holds the mail ID that was passed to showDeleteDialog.
			int uin = ((Integer)view.getTag()).intValue();
			if (uin == -1) {
				// -1 stands for all mails.
				DataManager.getInstance().updateStatus(false, activity.friendUin);
				activity.finish();
			}
			else {
			
				// Remove a single mail and reload the list.
				DataManager.getInstance().removeChat(uin);
				// The mails are reloaded before notifyDataSetChanged, so the adapter redraws from
				// the updated list rather than from stale rows.
				activity.loadMails();
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
	
}
