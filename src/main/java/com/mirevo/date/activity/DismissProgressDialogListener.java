package com.mirevo.date.activity;

import android.content.DialogInterface;

/**
 * @see RegisterRuleDialogClickListener
 */
final class DismissProgressDialogListener implements DialogInterface.OnClickListener {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	DismissProgressDialogListener(RegisterRuleDialogClickListener host) {
		
		// The host gives access to the activity whose terms dialog this closes.
		this.host = host;
	}
	
	//==========================================================================================
	// Members
	//==========================================================================================
	
	/**
	 * The host class.
	 */
	private RegisterRuleDialogClickListener host;
	
	//==========================================================================================
    // Implementation of DialogInterface.OnClickListener
    //==========================================================================================
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
     
    	// Any button closes it. activity.alertDialog must be non-null here or dismiss throws, and it is
    	// cleared afterwards.
    	host.activity.alertDialog.dismiss();
    	host.activity.alertDialog = null;
    }
}
