/*
 * Hides the account drop-down and fills the login fields from the saved account whose index equals
 * the clicked row's view id.
 */
package com.mirevo.date.activity;

import android.view.View;

final class AccountItemClickListener implements View.OnClickListener {
	
	private login activity = null;
	
	AccountItemClickListener (login activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.accountSelector.setVisibility (View.INVISIBLE);
		int position = v.getId ();
		activity.fillFromAccount (position);
	}
	
}
