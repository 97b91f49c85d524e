/*
 * Gives the notice adapter the bound service's manager as its avatarCache on connect, and clears
 * it on disconnect.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.service.ServiceBinder;

final class InboxNotifyServiceConnection implements
		ServiceConnection {
	private InboxNotifyActivity activity;
	
	InboxNotifyServiceConnection(InboxNotifyActivity mActivity){
		this.activity = mActivity;
	}
	
	public final void onServiceConnected(ComponentName name, IBinder service){
		// The cast requires the bound service to return a ServiceBinder.
		ServiceBinder binder = (ServiceBinder) service;
		activity.adapter.avatarCache = binder.getService().getManager();
	}
	
	public final void onServiceDisconnected(ComponentName name){
		// Dropped on disconnect; avatarCache stays null until the next connection.
		activity.adapter.avatarCache = null;
	}
}
