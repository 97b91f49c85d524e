/*
 * Handles the OK button of the password dialog opened by DeleteAccountListener when the user asks
 * to delete an account's data as well. The typed password is MD5-hashed and compared with the
 * stored hash. On a match, the account is cleared with the full-clear flag, the login screen is
 * reset and the dialog closes. On a mismatch, the field is emptied, a toast is shown and the
 * dialog stays open for another try.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.beans.AppSettings;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.Md5Util;

final class ConfirmPasswordListener implements View.OnClickListener {
	
	private login activity = null;
	private final Dialog dialog;
	
	ConfirmPasswordListener (login activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (v.getId () == R.id.ok_cancel_dlg_ok) {
			// The tag is the account's index in activity.accounts, copied from the delete dialog's
			// OK button, so the list must not have changed since that dialog opened.
			int id = (Integer)v.getTag ();
			EditText t = (EditText)this.dialog.findViewById (R.id.confirm_password_edit);
			String pwd = Md5Util.md5 (t.getText ().toString ());
			if (((AppSettings)this.activity.accounts.get (id)).passwordHash.equals (pwd)) {
				this.activity.accountSelector.setVisibility (View.INVISIBLE);
				AppSettings account = (AppSettings)this.activity.accounts.get (id);
		    	DataManager.getInstance ().clearAccount (account.userId, true);
		    	// Reloads the list so later indexes, including fillFromAccount(0) below, refer to
		    	// the accounts that remain.
		    	this.activity.accounts = DataManager.getInstance ().getRecentKeys ();
		    	((CheckBox)activity.findViewById (R.id.login_rememberpassword)).setChecked (false);
		    	((CheckBox)activity.findViewById (R.id.login_hidelogin)).setChecked (false);
		    	((CheckBox)activity.findViewById (R.id.login_quiet)).setChecked (false);
		    	((CheckBox)activity.findViewById (R.id.login_shakelogin)).setChecked (false);
		    	// The login fields are only touched when they show the deleted account; they then
		    	// move to the first remaining account, or are emptied when none are left.
		    	if (this.activity.accountEdit.getText ().toString ().equals (account.account)) {
		    		if (this.activity.accounts != null && this.activity.accounts.size () != 0) {
		    			this.activity.fillFromAccount (0);
		    		} else {
		    			this.activity.accountEdit.setText ("");
		    			activity.passwordEdit.setText ("");
		    		}
		    	}
		    	AppUtils.showToast (activity, "清除成功！");
				this.dialog.dismiss ();
			} else {
				t.setText ("");
				AppUtils.showToast (activity, "密码有误，请重试！");
			}
		}
	}
	
}
