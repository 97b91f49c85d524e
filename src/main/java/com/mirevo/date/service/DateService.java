/*
 * Android service that owns one MessageDispatcher for its lifetime and hands itself to bound
 * clients through a ServiceBinder. The dispatcher is built in onCreate and released in onDestroy,
 * so getManager returns null before creation and after destruction.
 */
package com.mirevo.date.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.widget.Toast;

import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.status.PresenceStatus;

public class DateService extends Service {
	
	private PresenceStatus status = PresenceStatus.STATUS_OFFLINE;//默认是离线状态
	
	private IBinder binder = new ServiceBinder(this);
	
	private MessageDispatcher manager =  null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		if(manager == null)
			manager = new MessageDispatcher(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(manager != null)
		{
			manager.release();
			manager = null;
		}
		// From here on onBind would hand out null.
		binder = null; 
	}

	@Override
	public void onLowMemory() {
		Toast.makeText(this, "内存不足!", 2000).show();
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks Android to call onRebind when clients bind again after all had
		// unbound.
		super.onUnbind(intent);
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public final MessageDispatcher getManager() {
		return manager;
	}


}
