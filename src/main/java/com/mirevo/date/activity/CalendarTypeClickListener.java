/*
 * Switches the day drop-down between solar and lunar day lists according to the calendar picker's
 * current text, then opens the day list.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;

//公历，农历日期切换按钮
final class CalendarTypeClickListener implements OnClickListener {
    CalendarTypeClickListener(PersonalInfoChangeBaseInfoActivity activity) 
    {
    	this.activity = activity;
    }
    
	public final void onClick(View arg0) {
		// Text other than 公历 or 农历 leaves the day adapter unchanged, but the drop-down below still
		// opens.
		if(activity.calendarPicker.getText().toString().equalsIgnoreCase("公历")){
			PersonalInfoChangeBaseInfoActivity.setDayAdapter(activity, true);
		}
		else if(activity.calendarPicker.getText().toString().equalsIgnoreCase("农历")){
			PersonalInfoChangeBaseInfoActivity.setDayAdapter(activity, false);
		}
		activity.dayPicker.showDropDown();
	}
	
	private PersonalInfoChangeBaseInfoActivity activity;
}
