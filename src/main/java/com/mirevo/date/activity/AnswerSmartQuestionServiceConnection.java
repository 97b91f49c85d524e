/*
 * Keeps AnswerSmartQuestionActivity.dateService in step with the bound service: it is set from the
 * ServiceBinder when binding completes and cleared to null when the connection drops.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.service.ServiceBinder;

//AnswerSmartQuestion的Service事件监听类
final class AnswerSmartQuestionServiceConnection implements ServiceConnection {
    AnswerSmartQuestionServiceConnection(AnswerSmartQuestionActivity activity) 
    {
    	this.activity = activity;
    }
	
    public final void onServiceConnected(ComponentName name, IBinder service) {
		// The cast assumes the service's onBind returns a ServiceBinder; any other binder throws
		// ClassCastException here.
		ServiceBinder binder = (ServiceBinder) service;
        activity.dateService = binder.getService();
	}

	public final void onServiceDisconnected(ComponentName name) {
		activity.dateService = null;
	}
	
	private AnswerSmartQuestionActivity activity;
}
