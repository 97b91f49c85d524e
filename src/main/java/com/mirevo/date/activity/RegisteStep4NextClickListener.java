/*
 * Next-button handler that runs the password check only when registerNum is set; a null
 * registerNum makes the click do nothing.
 */
package com.mirevo.date.activity;

import android.view.View;

final class RegisteStep4NextClickListener implements View.OnClickListener {
	private RegisteStep4InitPWDActivity activity;
	
	RegisteStep4NextClickListener(RegisteStep4InitPWDActivity mActivity){
		this.activity = mActivity;
	}
	
	public final void onClick(View v){
		if(activity.registerNum!=null){
			RegisteStep4InitPWDActivity.checkPassword(activity);
		}
	}
}
