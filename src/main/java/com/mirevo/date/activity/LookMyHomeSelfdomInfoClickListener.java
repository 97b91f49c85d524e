/*
 * Opens SelfdomInfoActivity for the profile being viewed, passing LookMyHomeActivity.targetUin
 * under the key UIN in the Intent extras.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

//打开空间信息界面
final class LookMyHomeSelfdomInfoClickListener implements OnClickListener {
	LookMyHomeSelfdomInfoClickListener(LookMyHomeActivity activity) 
    {
    	this.activity = activity;
    }
	
	public final void onClick(View v) {
		Intent i = new Intent(activity, SelfdomInfoActivity.class);
    	Bundle bundle = new Bundle();
		bundle.putInt("UIN", activity.targetUin);
		i.putExtras(bundle);
		activity.startActivity(i);
	}

	private LookMyHomeActivity activity;
}
