/*
 * Checks the old, new and confirm password fields on a click. When every check passes and the
 * service is bound, it sends the old and new passwords through the service's manager. The checks
 * run in a fixed order, and the first one that fails shows a toast and stops the click.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mirevo.date.util.AppUtils;

final class ChangePasswordClickListener implements OnClickListener {

    private ChangePasswordActivity activity;
    private final EditText oldPasswordInput;
    private final EditText newPasswordInput;
    private final EditText confirmPasswordInput;

    ChangePasswordClickListener(ChangePasswordActivity activity,
            EditText oldPasswordInput, EditText newPasswordInput,
            EditText confirmPasswordInput) {
        this.activity = activity;
        this.oldPasswordInput = oldPasswordInput;
        this.newPasswordInput = newPasswordInput;
        this.confirmPasswordInput = confirmPasswordInput;
    }

    @Override
    public final void onClick(View view) {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // Only a truly empty field fails here. A field of spaces passes this check, but spaces in
        // the new password are caught by the next one.
        if (oldPassword.equalsIgnoreCase("") || newPassword.equalsIgnoreCase("") || confirmPassword.equalsIgnoreCase("")) {
        	AppUtils.showToast(activity,"密码不能为空！");
        	return;
        }
        
        // Rejects a new password that contains a space, is under 8 characters, or has any
        // character that takes more than one byte in the default charset (UTF-8 on Android). For
        // example "abcdefg中" is 8 characters but 10 bytes, so it fails.
        if (newPassword.indexOf(" ")!=-1 || newPassword.getBytes().length != newPassword.length() || newPassword.length() < 8){
        	AppUtils.showToast(activity,"新密码至少8位以上且不含空格和汉字！");
        	return;
        }
        
        if (!newPassword.equals(confirmPassword)) {
        	AppUtils.showToast(activity,"密码两次输入的不一致！");
        	return;
        }
        
        // No toast is shown here: while the service is unbound, the click does nothing.
        if (activity.dateService == null) {
        	return;
        }
        // The old password goes first and the new one second. The analytics event is recorded only
        // after the send.
        activity.dateService.getManager().sendTwoStrings(oldPassword, newPassword);
        com.mobclick.android.MobclickAgent.onEvent(activity, "ModifyPassword");
    }
}
