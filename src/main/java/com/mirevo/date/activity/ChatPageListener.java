/*
 * On each click, moves a five-slot window over activity.pageViews and then rebuilds the avatars
 * and refreshes the chat. It advances slot first, then pageStart, and wraps both to 0 at the end.
 * For example, with seven pages, slot 4 and pageStart 2, the next click resets both to 0.
 */
package com.mirevo.date.activity;

import android.view.View;

final class ChatPageListener implements View.OnClickListener {
	
	private ChatActivity activity;
	
	ChatPageListener(ChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if(activity.pageViews.size()>1){
			if(activity.slot<4 && activity.slot+activity.pageStart<activity.pageViews.size()-1){
				activity.slot++;
			}else{
				if(activity.pageStart+5<activity.pageViews.size()){
					activity.pageStart++;
				}else{
					activity.slot=0;
					activity.pageStart=0;
				}
			}	
			activity.clearAvatarViews();
			activity.layoutAvatars();
			activity.refreshChatView();
		}
	}
}
