/*
 * Handles the buttons of the verify dialog. The send button starts LoginingActivity for result
 * with the verify key bytes and the typed code; an empty code instead shows a toast and leaves the
 * dialog open. Any other button, and a completed send, dismisses the dialog and calls
 * onVerifyDone.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mirevo.date.R;
import com.mirevo.date.util.AppUtils;

final class LoginVerifyClickListener implements OnClickListener {

	private login activity;

	LoginVerifyClickListener(login activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.verify_dlg_send) {
			String verifyCode = ((EditText) activity.verifyDialog.findViewById(R.id.verify_dlg_edit)).getText().toString();
			if (verifyCode.equals("")){
				AppUtils.showToast(activity,"验证码输入错误，请重试");
				return;
			}
			Intent i = new Intent(activity, LoginingActivity.class);
			i.putExtra("key", activity.verifyKey.array());
			i.putExtra("input", verifyCode);
			activity.startActivityForResult(i, 1);
		}
		activity.verifyDialog.dismiss();
		activity.onVerifyDone();
	}
}
