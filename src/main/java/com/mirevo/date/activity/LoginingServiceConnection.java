/*
 * Binds the login screen to the date service and starts the login step that matches the user's
 * state. State 3 only requests the group list. A state of zero or below schedules a
 * MessageTimerTask for 45 seconds and posts code 4 to the handler with the launching Intent's
 * extras. Any other state, or no user, does nothing.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.mirevo.date.DataManager;
import com.mirevo.date.service.ServiceBinder;

final class LoginingServiceConnection implements ServiceConnection {
	final LoginingActivity activity;
	LoginingServiceConnection(final LoginingActivity loginingAct) {
		this.activity = loginingAct;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		MessageTimerTask task = new MessageTimerTask(this);
		
		ServiceBinder serviceBinder = (ServiceBinder) service;
		this.activity.dateService = serviceBinder.getService();
		
		if (DataManager.getInstance().getUser() != null
				&& DataManager.getInstance().getUser().getState() == 3) {
			this.activity.dateService.getManager().requestSequence(0);
		}else if(DataManager.getInstance().getUser() != null
				&& DataManager.getInstance().getUser().getState() <= 0){
			// A Timer that was already cancelled throws here; the exception is ignored, so the
			// login message is still sent.
			try{
				this.activity.loginTimer.schedule(task, 45000L);
			}catch (Exception e) {
				
			}
			//没有登录就登录
			Bundle bundle = activity.getIntent().getExtras();
			Message message = new Message();
			message.what = 4;
			message.setData(bundle != null ? bundle : null);
			activity.uiHandler.sendMessage(message);
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Cleared here so that LoginHandler's code 2 sees the service is gone and skips the
		// disconnect.
		this.activity.dateService = null;
	}
}
