/*
 * Handles the result broadcast of an account search. A result of 0 takes the found user's UIN; any
 * other result leaves the UIN at 0. In both cases it opens SearchByAccountResult with the result
 * byte and the UIN.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SearchByAccount$MessageReceiver extends BroadcastReceiver {
	private SearchByAccount account;

	public SearchByAccount$MessageReceiver(SearchByAccount account) {
		this.account = account;
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("SearchUserBaseInfo_sucess")) {
			Bundle packet = intent.getExtras();
			byte Result = packet.getByte("SearchUserBaseInfo_sucess");
			int UserUIN = 0;
			// A non-zero result still opens the result screen, with UIN 0, so that screen can
			// report the failure.
			if (Result == 0) {
				UserUIN = packet.getInt("SearchUserBaseInfo_UIN");
				
			} 
			Intent mintent = new Intent(account, SearchByAccountResult.class);
			mintent.putExtra("Result", Result);
			mintent.putExtra("UIN", UserUIN);
			account.startActivity(mintent);

		}
	}
}
