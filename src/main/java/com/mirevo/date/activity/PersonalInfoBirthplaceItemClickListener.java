/*
 * When a drop-down row is picked, reads that row's text and hands it to the activity's
 * onCityChanged, which does whatever follows from the new choice.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * @see PersonalInfoChangeBaseInfoActivity
 */
final class PersonalInfoBirthplaceItemClickListener implements AdapterView.OnItemClickListener {
    	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	PersonalInfoBirthplaceItemClickListener(PersonalInfoChangeBaseInfoActivity activity) {
		
		// Only the activity is stored; each click reads the picked row's view, not any saved
		// state.
		this.activity = activity;
	}
	
	//==========================================================================================
	// Members
	//==========================================================================================
	
	/**
	 * Parent activity. 
	 */
	private PersonalInfoChangeBaseInfoActivity activity;
	
	//==========================================================================================
    // Implementation of AdapterView.OnItemClickListener
    //==========================================================================================
    
    @Override
    public final void onItemClick(AdapterView et, View view, int pos, long id) {

    	// The row view must be a TextView, and its text a String, or the casts throw. The position
    	// and id are not used; only the displayed text matters.
    	String city = (String)((TextView)view).getText();
		activity.onCityChanged(city);
    }
   
}
