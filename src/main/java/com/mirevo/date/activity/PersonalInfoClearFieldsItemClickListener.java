/*
 * When any row of the list it is attached to is picked, empties the activity's year, month and day
 * picker fields.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * @see PersonalInfoChangeBaseInfoActivity
 */
final class PersonalInfoClearFieldsItemClickListener implements AdapterView.OnItemClickListener {
    	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	PersonalInfoClearFieldsItemClickListener(PersonalInfoChangeBaseInfoActivity activity) {
		
		// Only the activity is stored; the three pickers are reached through it on each click.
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

    	// The clicked row, its position and its id are all ignored, so every row clears the same
    	// three fields.
    	activity.yearPicker.setText("");    
    	activity.monthPicker.setText("");    
    	activity.dayPicker.setText("");
    }
   
}
