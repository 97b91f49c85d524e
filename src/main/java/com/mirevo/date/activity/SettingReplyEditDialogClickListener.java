/*
 * Handles the auto-reply edit dialog. On OK, empty text shows a toast and returns before
 * dismissing, so the dialog stays open for correction; otherwise the text and the OK button's
 * Integer tag go to applyReply. Any other button only closes the dialog.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.mirevo.date.R;
import com.mirevo.date.util.AppUtils;

final class SettingReplyEditDialogClickListener implements View.OnClickListener {
	private SettingReplyActivity activity;
	private final Dialog dialog;

	SettingReplyEditDialogClickListener(final SettingReplyActivity settReplyAct, final Dialog dlg) {
		this.activity = settReplyAct;
		this.dialog = dlg;
	}

	@Override
	public final void onClick(final View v) {
		if (v.getId() == R.id.settingreply_dialog_ok) {
			String content = ((EditText) this.dialog.findViewById(R.id.settingreply_dialog_edit))
					.getText().toString();
			if (content.equals("")) {
				AppUtils.showToast(this.activity, "内容不能为空！");
				return;
			} else {
				SettingReplyActivity.applyReply(this.activity, content, (Integer) v.getTag());
				AppUtils.showToast(this.activity, "设置成功！");
			}
		}
		this.dialog.dismiss();
	}

}
