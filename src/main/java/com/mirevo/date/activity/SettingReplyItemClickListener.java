/*
 * When a reply row is picked, marks that row as chosen in the activity, shows a short success
 * toast and closes the activity.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;

import com.mirevo.date.util.AppUtils;

/**
 * @see SettingReplyActivity
 */
final class SettingReplyItemClickListener implements AdapterView.OnItemClickListener {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	SettingReplyItemClickListener(SettingReplyActivity activity) {
		
		// Only the activity is stored; each click passes the clicked row's position straight to
		// it.
		this.activity = activity;
	}

	//==========================================================================================
	// Members
	//==========================================================================================
	
	/**
	 * Parent activity.
	 */
	private SettingReplyActivity activity;
	
	//==========================================================================================
	// Implementation of AdapterView.OnItemClickListener
	//==========================================================================================
	
	@Override
	public final void onItemClick(AdapterView et, View view, int position, long id) {
		
		// The row is checked before finish, so the activity records the choice before it closes.
		activity.checkItem(position);		
    	// The toast text reads "Set successfully!".
    	AppUtils.showToast(activity, "设置成功！");
    	activity.finish();
	}

}
