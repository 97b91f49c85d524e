/*
 * When a row of the county drop-down is picked, copies that row's text into the activity's
 * countyPicker field.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * @see PersonalInfoChangeBaseInfoActivity
 */
final class PersonalInfoCityItemClickListener implements AdapterView.OnItemClickListener {
    	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	PersonalInfoCityItemClickListener(PersonalInfoChangeBaseInfoActivity activity) {
		
		// Only the activity is stored; the picked row's text is read fresh on each click.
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
    public final void onItemClick(AdapterView et, View view, int position, long id) {

    	// The row view must be a TextView, and its text a String, or the casts throw. The position
    	// and id are not used.
    	String city = (String)((TextView)view).getText();
    	// Only the field's text is set; no other picker is changed.
    	activity.countyPicker.setText(city);
    }
   
}
