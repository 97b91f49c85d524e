/*
 * Opens the drop-down list of the activity's yearPicker field whenever the attached view is
 * clicked.
 */
package com.mirevo.date.activity;

import android.view.View;

/**
 * @see PersonalInfoChangeBaseInfoActivity
 */
final class PersonalInfoBirthplaceDropdownClickListener implements View.OnClickListener {
    	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	PersonalInfoBirthplaceDropdownClickListener(PersonalInfoChangeBaseInfoActivity activity) {
		
		// Only the activity reference is kept; the picker is looked up through it on each click,
		// so the listener sees whatever yearPicker holds at that moment.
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
		activity.yearPicker.showDropDown();
    }
   
}
