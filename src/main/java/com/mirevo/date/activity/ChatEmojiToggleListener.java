/*
 * Toggles the emoji grid in the chat screen. A click while the grid is shown hides it, brings back
 * the soft keyboard and hides the bottom panel. Otherwise it records whether the bottom panel was
 * visible, shows the grid, hides the keyboard and then hides the panel.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ChatEmojiToggleListener implements View.OnClickListener {
	private ChatActivity activity;
	ChatEmojiToggleListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.emotionGrid.isShown()) {
			activity.locked = true;
			activity.emotionGrid.setVisibility(View.GONE);
			activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			activity.inputEdit.requestFocus();
			activity.bottomLayout.setVisibility(View.GONE);
		} else {
			// 展现表情的时候判断是否需要保持资料面板可见
			activity.keepOpen = activity.bottomLayout.isShown();
			// 表示表情正在出现
			activity.panelShown = true;

			activity.inputEdit.requestFocus();
			activity.emotionGrid.setVisibility(View.VISIBLE);

			activity.inputMethodManager.hideSoftInputFromWindow(
					activity.inputEdit.getWindowToken(), 0);
			activity.bottomLayout.setVisibility(View.GONE);
		}
	}
}
