/*
 * Handles the change-password result broadcast for the activity it was built with. For the
 * expected action it reads a result byte. A value of 0 shows a confirmation dialog whose OK button
 * is handled by ChangePasswordConfirmClickListener, 1 shows a wrong-old-password toast, and any
 * other value shows the reason string sent with the broadcast.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.util.AppUtils;

public class ChangePasswordActivity$ChangePasswordMessageReceiver extends
		BroadcastReceiver {
	private ChangePasswordActivity activity;

	public ChangePasswordActivity$ChangePasswordMessageReceiver(
			ChangePasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Broadcasts that carry no extras are ignored.
		if (bundle != null) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("SvrChangePSWDPacket_sucess")) {
				// Bundle.getByte returns 0 when the key is absent, so a missing result counts as
				// success.
				byte ret = bundle.getByte("SvrChangePSWDPacket_sucess");
				if (ret == (byte) 0) {
					LayoutInflater dialogInflater = LayoutInflater
							.from(activity);
					View dialogView = dialogInflater.inflate(
							R.layout.ok_dialog, null, false);
					Dialog dialog = new Dialog(activity, R.style.Dialog);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(dialogView);
					dialog.findViewById(R.id.ok_dlg_ok).setOnClickListener(
							new ChangePasswordConfirmClickListener(activity,
									dialog));
					((TextView) dialog.findViewById(R.id.ok_dlg_title))
							.setText("提示");
					((TextView) dialog.findViewById(R.id.ok_dlg_text))
							.setText("新密码修改成功！请重新登录！");
					dialog.show();
				} else if ((byte) 1 == ret) {
					AppUtils.showToast(activity, "旧密码不正确！");
				} else {
					// String.valueOf turns an absent reason into the text "null" rather than
					// failing.
					String reason = bundle
							.getString("SvrChangePSWDPacket_reason");
					// only the raw reason is shown to the user
					AppUtils.showToast(activity, String.valueOf(reason));
				}
			}
		}
	}
}
