/*
 * Gives the mail adapter the date service's manager as its avatarCache while bound, and clears it
 * on disconnect so the adapter keeps no manager from a lost service.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.service.ServiceBinder;

final class MailServiceConnection implements ServiceConnection {
	private MailActivity activity;
	MailServiceConnection(final MailActivity mailAct) {
		this.activity = mailAct;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		ServiceBinder serviceBinder = (ServiceBinder) service;
		this.activity.adapter.avatarCache = serviceBinder.getService().getManager();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		this.activity.adapter.avatarCache = null;
	}
}
