/*
 * Handles both buttons of the delete-account dialog built by login.showDeleteAccountDialog. Cancel
 * and OK both end by dismissing this dialog. If the dialog's checkbox is ticked, OK opens a second
 * dialog, handled by ConfirmPasswordListener, that asks for the account's password before
 * clearing. If it is not ticked, the account is cleared at once with the full-clear flag false.
 * Either way the account is found by the index stored in the OK button's tag.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.beans.AppSettings;

final class DeleteAccountListener implements View.OnClickListener {
	
	private login activity = null;
	private final Dialog dialog;
	
	DeleteAccountListener (login activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (v.getId () == R.id.ok_cancel_dlg_ok) {
			CheckBox checkbox = (CheckBox)this.dialog.findViewById (R.id.delete_account_checkbox);
			// Read only on the OK path; the cancel button carries no tag and never reaches this
			// cast.
			int id = (Integer)v.getTag ();
			if (checkbox.isChecked ()) {
				LayoutInflater factory = LayoutInflater.from (this.activity);
				View dialogview = factory.inflate (R.layout.confirm_password_dialog, null, false);
				Dialog d = new Dialog (this.activity, R.style.Dialog);
				d.requestWindowFeature (Window.FEATURE_NO_TITLE);
				d.setContentView (dialogview);
				ConfirmPasswordListener lst = new ConfirmPasswordListener (this.activity, d);
				View b = d.findViewById (R.id.ok_cancel_dlg_ok);
				b.setOnClickListener (lst);
				// Passes the same account index on, so ConfirmPasswordListener acts on the account
				// chosen here.
				b.setTag (new Integer (id));
				AppSettings appSettings = (AppSettings)activity.accounts.get (id);
				((TextView)d.findViewById (R.id.confirm_password_text)).setText ("请输入帐号" + appSettings.account + "的密码：");
				d.show ();
			} else {
				this.activity.accountSelector.setVisibility (View.INVISIBLE);
				AppSettings account = (AppSettings)this.activity.accounts.get (id);
		    	// false here versus true after a confirmed password is the only difference in what
		    	// gets cleared on the two paths.
		    	DataManager.getInstance ().clearAccount (account.userId, false);
		    	// Refreshes the index-based list before fillFromAccount(0) reads it.
		    	this.activity.accounts = DataManager.getInstance ().getRecentKeys ();
		    	((CheckBox)activity.findViewById (R.id.login_rememberpassword)).setChecked (false);
		    	((CheckBox)activity.findViewById (R.id.login_hidelogin)).setChecked (false);
		    	((CheckBox)activity.findViewById (R.id.login_quiet)).setChecked (false);
		    	((CheckBox)activity.findViewById (R.id.login_shakelogin)).setChecked (false);
		    	if (this.activity.accountEdit.getText ().toString ().equals (account.account)) {
		    		if (this.activity.accounts != null && this.activity.accounts.size () != 0) {
		    			this.activity.fillFromAccount (0);
		    		} else {
		    			this.activity.accountEdit.setText ("");
		    			activity.passwordEdit.setText ("");
		    		}
		    	}
			}
		}
		// Runs for both buttons; on the checkbox path this closes the first dialog while the
		// password dialog stays up.
		this.dialog.dismiss ();
	}
	
}
