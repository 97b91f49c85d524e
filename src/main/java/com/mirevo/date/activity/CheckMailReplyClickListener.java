/*
 * Opens WriteMailActivity when the reply button is pressed. The intent carries the activity's
 * friendUin under "UIN" and the flag "reply" set to true.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;

/**
 * @see CheckMailActivity
 */
final class CheckMailReplyClickListener implements View.OnClickListener {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	CheckMailReplyClickListener(CheckMailActivity activity) {
		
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

		// friendUin is read when the button is clicked, not when the listener is built, so the
		// intent always uses the activity's current value.
		Intent intent = new Intent(activity, WriteMailActivity.class);
		intent.putExtra("UIN", activity.friendUin);
		intent.putExtra("reply", true);
		
		activity.startActivity(intent);
	}
	
}
