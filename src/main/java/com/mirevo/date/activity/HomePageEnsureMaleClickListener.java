/*
 * Opens InfoEnsureActivity with gender preset to 1 under bGender. Unlike the dialog-based gender
 * listener, it dismisses nothing.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

//HomePage的选择是个帅哥事件监听器
final class HomePageEnsureMaleClickListener implements OnClickListener {
	HomePageEnsureMaleClickListener(HomePageActivity activity) 
    {
    	this.activity = activity;
    }
	
	public final void onClick(View v) {
		Intent i = new Intent(activity, InfoEnsureActivity.class);
		Bundle bundle = new Bundle();
		// The value is fixed at 1, whichever view the listener is attached to.
		bundle.putByte("bGender", (byte)1); //性别
		
		i.putExtras(bundle);
		activity.startActivity(i);
	}
	
	private HomePageActivity activity;
}
