/*
 * In InfoEnsureActivity, refills the day list for a solar or lunar calendar according to the
 * calendar field's text, then shows the day drop-down.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;

//com.mirevo.date.InfoEnsure的公历农历切换按钮
final class InfoEnsureCalendarTypeClickListener implements OnClickListener  {
	InfoEnsureCalendarTypeClickListener(InfoEnsureActivity activity) 
    {
    	this.activity = activity;
    }
    
	public final void onClick(View arg0) {
		// Only 公历 or 农历 trigger a refill; any other text keeps the current days, but the drop-down
		// still opens.
		if(activity.calendarEdit.getText().toString().equalsIgnoreCase("公历"))
		{
			InfoEnsureActivity.fillDays(activity, true);
		}
		else if(activity.calendarEdit.getText().toString().equalsIgnoreCase("农历"))
		{
			InfoEnsureActivity.fillDays(activity, false);
		}
		
		activity.dayEdit.showDropDown();
	}
	
	private InfoEnsureActivity activity;
}
