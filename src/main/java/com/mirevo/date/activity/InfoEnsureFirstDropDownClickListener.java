/*
 * Click listener that opens the year field's drop-down list in InfoEnsureActivity when the
 * attached button is tapped.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;

//com.mirevo.date.InfoEnsure的年设置下拉列表按钮
final class InfoEnsureFirstDropDownClickListener implements OnClickListener {
	InfoEnsureFirstDropDownClickListener(InfoEnsureActivity activity) 
    {
    	this.activity = activity;
    }
    
	public final void onClick(View arg0) {
		activity.yearEdit.showDropDown();
	}
	
	private InfoEnsureActivity activity;
}
