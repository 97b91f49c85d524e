/*
 * Opens the drop-down list of the activity's monthPicker field whenever the attached view is
 * clicked.
 */
package com.mirevo.date.activity;

import android.view.View;

/**
 * @see PersonalInfoChangeBaseInfoActivity
 */
final class PersonalInfoCityDropdownClickListener implements View.OnClickListener {
    	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	PersonalInfoCityDropdownClickListener(PersonalInfoChangeBaseInfoActivity activity) {
		
		// Only the activity is stored; monthPicker is read through it on each click, not captured
		// here.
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
    // Implementation of View.OnClickListener
    //==========================================================================================
    
    @Override
    public final void onClick(View view) {

		// The list opens whatever text is already in the field.
		activity.monthPicker.showDropDown();
	}
   
}
