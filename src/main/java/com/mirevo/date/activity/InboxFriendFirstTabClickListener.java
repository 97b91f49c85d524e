/*
 * Switches the friend inbox to the old-items tab. It acts only when showNew is true: it swaps the
 * two buttons' looks, clears showNew, reloads items and turns off the adapter's buttons. A click
 * while already on this tab does nothing.
 */
package com.mirevo.date.activity;

import android.graphics.Color;
import android.view.View;

import com.mirevo.date.R;

final class InboxFriendFirstTabClickListener implements View.OnClickListener {
	private InboxFriendActivity activity;
	
	InboxFriendFirstTabClickListener(InboxFriendActivity mActivity){
		this.activity = mActivity;
	}
	
	public final void onClick(View v){
		if (activity.showNew) {
			activity.oldButton.setBackgroundResource(R.drawable.bottom_btn_focus);
			activity.oldButton.setTextColor(Color.WHITE);
			activity.newButton.setBackgroundResource(R.drawable.bottom_btn_normal);
			// 0xFF666666 is opaque grey, used for the inactive tab's text.
			activity.newButton.setTextColor(0xFF666666);
			activity.showNew = false;
			activity.loadItems();
			activity.adapter.notifyDataSetChanged();
			activity.adapter.showButtons = false;
		}
	}
}
