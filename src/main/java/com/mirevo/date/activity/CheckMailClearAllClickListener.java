package com.mirevo.date.activity;

import android.view.View;

/**
 * @see CheckMailActivity
 */
final class CheckMailClearAllClickListener implements View.OnClickListener {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	CheckMailClearAllClickListener(CheckMailActivity activity) {
		
		this.activity = activity;
	}
	
	//==========================================================================================
	// Members
	//==========================================================================================
	
	/**
	 * Parent activity.
	 */
	private CheckMailActivity activity;
	
	//==========================================================================================
    // Implementation of View.OnClickListener
    //==========================================================================================
    
    @Override
    public final void onClick(View view) {

    	// An empty list offers no confirmation at all. Passing -1 asks showDeleteDialog to clear every
    	// mail rather than one ID; CheckMailDeleteDialogListener then finishes the activity.
    	if (activity.mailItems.size() > 0) {
     		CheckMailActivity.showDeleteDialog(activity, -1);
     	}
    }
}
