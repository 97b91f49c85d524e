/*
 * Click handler that hides the emotion grid with GONE when it is shown, and otherwise does
 * nothing.
 */
package com.mirevo.date.activity;

import android.view.View;

final class SaySayEmojiHideClickListener implements View.OnClickListener{
	private SaySayWriteActivity activity;
	
	SaySayEmojiHideClickListener(SaySayWriteActivity mActivity){
		this.activity= mActivity;
	}
	
	public final void onClick(View v){
		if(activity.emotionGrid.isShown()){
			activity.emotionGrid.setVisibility(View.GONE);
		}
	}
}
