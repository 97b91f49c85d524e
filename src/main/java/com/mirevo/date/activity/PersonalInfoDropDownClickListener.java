/*
 * Click listener that opens the city field's drop-down list in PersonalInfoChangeBaseInfoActivity
 * when the attached button is tapped.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;

//PersonalInfo的城市下拉列表按钮
final class PersonalInfoDropDownClickListener implements OnClickListener {
	PersonalInfoDropDownClickListener(PersonalInfoChangeBaseInfoActivity activity) 
    {
    	this.activity = activity;
    }
    
	public final void onClick(View arg0) {
		activity.cityPicker.showDropDown();
	}
	
	private PersonalInfoChangeBaseInfoActivity activity;
}
