/*
 * Acts on the auto-reply row menu, where the tapped view's Integer tag is the row index. Edit
 * opens the reply dialog with the row's "Text". Any other button deletes the row, saves and
 * redraws. If the deleted row was checked, the new first row becomes checked: removing checked row
 * 1 of 3 leaves row 0 checked.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.R;

import java.util.HashMap;

final class SettingReplyMenuClickListener implements View.OnClickListener {
	private SettingReplyActivity activity;
	private final Dialog dialog;

	SettingReplyMenuClickListener(final SettingReplyActivity settReplyAct, final Dialog dlg) {
		this.activity = settReplyAct;
		this.dialog = dlg;
	}

	@Override
	public final void onClick(final View v) {
		int rowIdx = (Integer) v.getTag();
		if (v.getId() == R.id.settingreply_menu_edit) {
			HashMap<?, ?> map = (HashMap<?, ?>) this.activity.items.get(rowIdx);
			SettingReplyActivity.showReplyDialog(this.activity, (String) map.get("Text"), rowIdx);
		} else {
			boolean select = ((Boolean) ((HashMap<?, ?>) this.activity.items.get(rowIdx))
					.get("Check")).booleanValue();
			this.activity.items.remove(rowIdx);
			if (select) {
				((HashMap<String, Object>) this.activity.items.get(0)).put("Check", true);
			}
			this.activity.saveReplies();
			this.activity.adapter.notifyDataSetChanged();
			//只剩一条回复时退出
			if (this.activity.items.size() == 1) {
				this.activity.finish();
			}
		}
		this.dialog.dismiss();
	}
}
