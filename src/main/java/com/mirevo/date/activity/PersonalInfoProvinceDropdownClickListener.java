/*
 * Opens the drop-down list of the activity's calendarPicker field whenever the attached view is
 * clicked.
 */
package com.mirevo.date.activity;

import android.view.View;

/**
 * @see PersonalInfoChangeBaseInfoActivity
 */
final class PersonalInfoProvinceDropdownClickListener implements View.OnClickListener {
    	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	PersonalInfoProvinceDropdownClickListener(PersonalInfoChangeBaseInfoActivity activity) {
		
		// Only the activity is stored; calendarPicker is read through it on each click, not
		// captured here.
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
		activity.calendarPicker.showDropDown();
    }
   
}
