/*
 * On click, refills the county drop-down with rows that match the city and province currently
 * typed in the activity's pickers, then opens it. An empty city leaves the county picker's enabled
 * state and adapter as they were, but the drop-down is still opened.
 */
package com.mirevo.date.activity;

import android.view.View;

import com.mirevo.date.util.DistrictDatabase;

/**
 * @see PersonalInfoChangeBaseInfoActivity
 */
final class PersonalInfoCityFilterClickListener implements View.OnClickListener {
    	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	PersonalInfoCityFilterClickListener(PersonalInfoChangeBaseInfoActivity activity) {
		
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

		// Build city match filter.
		String city = activity.cityPicker.getText().toString();

		// An empty city skips the filter, so the county list is not narrowed to a blank city.
		if ((city != null) && !city.equalsIgnoreCase("")) {

			// The county picker and its icon are enabled only once a city is present.
			activity.countyPicker.setEnabled(true);
			activity.countyIcon.setEnabled(true);

			// Quotes are doubled so the text stays inside the SQL string literals.
			String select = " city = '" + city.replace("'", "''") + "'";
			// For example, city Xi'an and province Shaanxi give " city = 'Xi''an' and province =
			// 'Shaanxi'".
			select += " and province = '" + activity.provincePicker.getText().toString().replace("'", "''") + "'";

			// A new adapter is built from the district database on every click with a city,
			// replacing the previous county list.
			activity.countyPicker.setAdapter(DistrictDatabase.getInstance(activity).getCountyAdapter(activity, select));
		}
		// The drop-down opens in both cases, showing the newly set adapter or, for an empty city,
		// the one already in place.
		activity.countyPicker.showDropDown();
    }
   
}
