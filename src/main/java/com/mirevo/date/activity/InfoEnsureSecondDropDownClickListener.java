/*
 * Click listener that opens the month field's drop-down list in InfoEnsureActivity when the
 * attached button is tapped.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;

//com.mirevo.date.InfoEnsure的月设置下拉列表按钮
final class InfoEnsureSecondDropDownClickListener implements OnClickListener {
	InfoEnsureSecondDropDownClickListener(InfoEnsureActivity activity) 
    {
    	this.activity = activity;
    }
    
	public final void onClick(View arg0) {
		activity.monthEdit.showDropDown();
	}
	
	private InfoEnsureActivity activity;
}
