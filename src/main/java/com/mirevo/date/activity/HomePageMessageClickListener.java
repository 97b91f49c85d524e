/*
 * Starts MessageActivity from HomePage with an Intent that carries no extras. The home page is not
 * finished, so it stays beneath the new screen.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

//HomePage的信件事件监听器
//点击信件按钮，直接到达MessageActivity界面
final class HomePageMessageClickListener implements OnClickListener {
	HomePageMessageClickListener(HomePageActivity activity) 
    {
    	this.activity = activity;
    }
	
	public final void onClick(View v) {
		Intent i = new Intent(activity, MessageActivity.class);
		activity.startActivity(i);
	}
	
	private HomePageActivity activity;
}
