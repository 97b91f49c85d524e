/*
 * Turns the integer tag of a tapped view into an offset from activity.pageStart. Only offsets 0 to
 * 4 become the activity's slot and redraw the chat view; all others are ignored.
 */
package com.mirevo.date.activity;

import android.view.View;

// 表情的点击事件
final class ChatFaceClickListener implements View.OnClickListener {
	// 引用
	private ChatActivity activity;

	ChatFaceClickListener(ChatActivity argActivity) {
		activity = argActivity;
	}

	public final void onClick(View view) {
		// 按起始位置换算出当前页内的序号
		int selected = (((Integer) view.getTag()).intValue() - activity.pageStart);
		if (selected < 0 || selected >= 5)
			return;
		// 处理
		activity.slot = selected;
		activity.refreshChatView();
	}
}
