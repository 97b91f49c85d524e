/*
 * Click handler that starts SettingReplyActivity from the settings screen.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;

final class SettingReplyClickListener implements View.OnClickListener {
	private SettingActivity activity;
	
	SettingReplyClickListener(SettingActivity mActivity){
		this.activity = mActivity;
	}
	
	public final void onClick(View v){
		Intent i = new Intent(activity, SettingReplyActivity.class);
		activity.startActivity(i);
	}
	
}
