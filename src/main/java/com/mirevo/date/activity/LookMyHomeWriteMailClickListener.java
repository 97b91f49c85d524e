/*
 * Opens WriteMailActivity for the viewed user when the refreshed relation is "1" or "2". Any other
 * value only shows a toast saying the two must become friends before writing.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.mirevo.date.util.AppUtils;

//写信给她
final class LookMyHomeWriteMailClickListener implements OnClickListener {
	LookMyHomeWriteMailClickListener(LookMyHomeActivity activity) 
    {
    	this.activity = activity;
    }
	
	//写信
	public final void onClick(View v) {
		// We check relation here.
		// Update relation:
		activity.updateRelation();
		 
	  // Mail accepts relation 2 as well as 1, while chat accepts only 1. For these digit strings,
	  // equalsIgnoreCase behaves the same as equals.
	  if(activity.relation.equalsIgnoreCase("1")
                ||activity.relation.equalsIgnoreCase("2"))
		{
	    	Intent i = new Intent(activity, WriteMailActivity.class);
	    	Bundle bundle = new Bundle();
			bundle.putInt("UIN", activity.targetUin);
			i.putExtras(bundle);
			activity.startActivity(i);
		}
		else
		{
			AppUtils.showToast(activity, "只有成为朋友后才能相互写信。你可以先加TA为好友。");
		}
	}
	
	private LookMyHomeActivity activity;
}
