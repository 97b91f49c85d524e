/*
 * Starts a chat with the viewed user only when the freshly updated relation is "1". Otherwise it
 * shows a toast saying only good friends can chat and suggests adding them first.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.mirevo.date.util.AppUtils;

//聊天
final class LookMyHomeChatClickListener implements OnClickListener {
	LookMyHomeChatClickListener(LookMyHomeActivity activity) 
    {
    	this.activity = activity;
    }
    
	public final void onClick(View v) {
		// First we check relation of the targetUin.
		// Update relation:
		activity.updateRelation();
	
		if(activity.relation.equalsIgnoreCase("1"))
		{
	    	Intent i = new Intent(activity, ChatActivity.class);
	     	Bundle bundle = new Bundle();
			  // The UIN goes under lowercase uin here, unlike the UIN key that the base-info and
			  // mail screens receive.
			  bundle.putInt("uin", activity.targetUin);

			  i.putExtras(bundle);
			  activity.startActivity(i);
		}
		else
		{
			AppUtils.showToast(activity, "只有好朋友才可以聊天哦。你可以先加TA为好朋友。");
		}
	}
	
	private LookMyHomeActivity activity;
}
