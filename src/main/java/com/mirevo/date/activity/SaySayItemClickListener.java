/*
 * Item click listener for the SaySayActivity list; it holds a reference to that activity, which is
 * passed in when the listener is built.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * @see SaySayActivity
 */
final class SaySayItemClickListener implements AdapterView.OnItemClickListener {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	SaySayItemClickListener(SaySayActivity activity) {
		
		// The activity reference is kept for the listener's whole lifetime; it is the only state
		// the listener has.
		this.activity = activity;
	}

	//==========================================================================================
	// Members
	//==========================================================================================
	
	/**
	 * Parent activity.
	 */
	private SaySayActivity activity;
	
	//==========================================================================================
	// Implementation of AdapterView.OnItemClickListener
	//==========================================================================================
	
	@Override
	public final void onItemClick(AdapterView et, View view, int arg2, long arg3) {
		
	}

}
