/*
 * Turns connection-state and media broadcasts into calls on the owning activity. A connect result
 * maps to error code 4, a broken link to 5, a network-change start to 100, and any other
 * network-change value dismisses dialogs through the cancel broadcast. A media unmount maps to
 * REQUEST_MEDIA_UNMOUNTED.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaseActivity$MessageReceiver extends BroadcastReceiver {

	private BaseActivity activity;

	public BaseActivity$MessageReceiver(BaseActivity context) {
		this.activity = context;
	}

	public void onReceive(Context context, Intent intent) {
		String intentName = intent.getAction();

		if (intentName.equals("SvrConnect_result")) {
			this.activity.showErrorDialog(4);
		} else if (intentName.equals("SvrBeBroken_result")) {
			this.activity.showErrorDialog(5);
		} else if (intentName.equals("NetBeChanged_result")) {
			String action = intent
					.getStringExtra("NetBeChanged_result");
			// A network-change broadcast without this string extra is ignored.
			if (action != null) {
				if (action.equals("NetBeChanged_start")) {
					this.activity.showErrorDialog(100);
				} else {
					this.activity.sendCancelBroadcast();
				}
			}
		} else if (intentName.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			this.activity
					.showErrorDialog(BaseActivity.REQUEST_MEDIA_UNMOUNTED);
		}
	}
}
