/*
 * Switches the friend inbox to the new-items tab. It acts only when showNew is false: it swaps the
 * two buttons' looks, sets showNew, reloads items and turns on the adapter's buttons. A click
 * while already on this tab does nothing.
 */
package com.mirevo.date.activity;

import android.graphics.Color;
import android.view.View;

import com.mirevo.date.R;

final class InboxFriendSecondTabClickListener implements View.OnClickListener {
	private InboxFriendActivity activity;
	
	InboxFriendSecondTabClickListener(InboxFriendActivity mActivity){
		this.activity = mActivity;
	}
	
	public final void onClick(View v){
		if (!activity.showNew) {
			activity.newButton.setBackgroundResource(R.drawable.bottom_btn_focus);
			activity.newButton.setTextColor(Color.WHITE);	
			activity.oldButton.setBackgroundResource(R.drawable.bottom_btn_normal);
			activity.oldButton.setTextColor(0xFF666666);
			activity.showNew = true;
			activity.loadItems();
			activity.adapter.notifyDataSetChanged();
			activity.adapter.showButtons = true;
		}
	}
}
