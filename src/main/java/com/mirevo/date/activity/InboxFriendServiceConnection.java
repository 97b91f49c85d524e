/*
 * Binds the friend inbox to a service's manager. On connect, the manager goes into both the
 * activity's avatarLoader and the adapter's avatarCache; on disconnect, both are cleared.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.service.ServiceBinder;

final class InboxFriendServiceConnection implements
		ServiceConnection {

	private InboxFriendActivity activity;
	
	InboxFriendServiceConnection(InboxFriendActivity mActivity){
		this.activity = mActivity;
	}
	
	public final void onServiceConnected(ComponentName name, IBinder service){
		// The cast requires the bound service to return a ServiceBinder.
		ServiceBinder binder = (ServiceBinder) service;
		activity.avatarLoader = binder.getService().getManager();
		activity.adapter.avatarCache = activity.avatarLoader;
	}
	
	public final void onServiceDisconnected(ComponentName name){
		// Both references are nulled, so neither the adapter nor the activity keeps using a
		// disconnected manager.
		activity.adapter.avatarCache = null;
		activity.avatarLoader = null;
	}	
}
