/*
 * Emoji button handler that toggles the emotion grid. Showing the grid first hides the soft
 * keyboard, so the grid and keyboard are not open together; hiding the grid leaves the keyboard
 * alone.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SaySayEmojiToggleClickListener implements View.OnClickListener {
	private SaySayWriteActivity activity;
	
	SaySayEmojiToggleClickListener(SaySayWriteActivity mActivity){
		this.activity = mActivity;
	}
	
	public final void onClick(View v){
		if (activity.emotionGrid.isShown()) {
			activity.emotionGrid.setVisibility(View.GONE);
		} else {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus must return a view here, since its window token is needed to close
			// the keyboard.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			activity.emotionGrid.setVisibility(View.VISIBLE);
		}
	}
}
