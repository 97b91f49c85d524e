/*
 * Confirms a head image reset from a dialog. It closes the dialog, starts a name load task through
 * TaskManager with the account key from DataManager, puts the default placeholder into the
 * activity's headImage and shows a progress prompt.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.util.AppUtils;

/**
 * @see LoveAtFirstLightActivity
 */
final class LoveAtFirstLightAvatarResetListener implements View.OnClickListener {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	LoveAtFirstLightAvatarResetListener(LoveAtFirstLightActivity activity, final Dialog dialog) {
		
		this.activity = activity;
		this.dialog = dialog;
	}
	
	//==========================================================================================
	// Members
	//==========================================================================================
	
	/**
	 * Parent activity.
	 */
	private LoveAtFirstLightActivity activity;
	
	/**
	 * The dialog to dismiss. 
	 */
	private final Dialog dialog;
	
	//==========================================================================================
	// Implementation of View.OnClickListener
	//==========================================================================================
	
	@Override
	public final void onClick(View v) {

		// The dialog is closed first, so the progress prompt opened at the end is not shown on top
		// of it.
		this.dialog.dismiss();
		
		// The task gets the activity and the current account key; the placeholder image and the
		// progress prompt are set only after this call returns.
		TaskManager.getInstance().startNameLoad(activity, DataManager.getInstance().getAccountKey());
		
		// Show the default picture.
		activity.headImage.setImageResource(R.drawable.head_default2);
		
		// Display ongoing prompt.
		AppUtils.showProgressDialog(activity, null);
	}
	
}
