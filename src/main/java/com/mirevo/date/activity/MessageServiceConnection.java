/*
 * Gives the message adapter the date service's manager as its imageCache while bound, and nulls it
 * on disconnect so rows stop using a manager from a lost service.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.service.ServiceBinder;

final class MessageServiceConnection implements ServiceConnection {
	private MessageActivity activity;
	MessageServiceConnection(final MessageActivity messageActivity) {
		this.activity = messageActivity;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		ServiceBinder serviceBinder = (ServiceBinder) service;
		this.activity.adapter.imageCache = serviceBinder.getService().getManager();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		this.activity.adapter.imageCache = null;
	}
}
