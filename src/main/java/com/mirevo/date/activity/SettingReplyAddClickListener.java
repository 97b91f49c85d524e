/*
 * Opens the reply editor with empty text and index -1 to add a new auto-reply; once seven or more
 * replies exist, a toast refuses instead.
 */
package com.mirevo.date.activity;

import android.view.View;

import com.mirevo.date.util.AppUtils;

final class SettingReplyAddClickListener implements View.OnClickListener {
	private SettingReplyActivity activity;

	SettingReplyAddClickListener(final SettingReplyActivity settReplyAct) {
		this.activity = settReplyAct;
	}

	@Override
	public final void onClick(final View v) {
		if (this.activity.items.size() >= 7) {
			AppUtils.showToast(this.activity, "不能再添加新的自动回复消息");
		} else {
			SettingReplyActivity.showReplyDialog(this.activity, "", -1);
		}
	}
}
