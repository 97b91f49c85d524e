/*
 * Confirms the gender chosen in a HomePage dialog: it opens InfoEnsureActivity with that gender
 * stored as a byte under bGender, then closes the dialog.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

//HomePage的性别信息确认事件监听器
final class HomePageEnsureGenderClickListener implements OnClickListener {
	HomePageEnsureGenderClickListener(HomePageActivity activity, byte gender, Dialog dialog) 
    {
    	this.activity = activity;
    	this.gender = gender;
    	this.dialog = dialog;
    }
	
	public final void onClick(View v) {
		Intent i = new Intent(activity, InfoEnsureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putByte("bGender", gender); //性别
		
		i.putExtras(bundle);
		activity.startActivity(i);
		// The dialog is dismissed only after startActivity has been called, so it stays visible
		// until the new screen is requested.
		dialog.dismiss();
	}
	
	private HomePageActivity activity;
	private final byte gender;
	private final Dialog dialog; 
}
