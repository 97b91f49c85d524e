/*
 * Binds InfoHomeActivity to the date service. On connection it stores the service, loads pending
 * info and registers the message receiver. On disconnection it clears the reference.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.service.ServiceBinder;

final class InfoHomeServiceConnection implements ServiceConnection {

    private InfoHomeActivity activity;

    InfoHomeServiceConnection(InfoHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * dateService is assigned before loadPendingInfo and registerMessageReceiver run, so both see the bound service.
     */
    public void onServiceConnected(ComponentName className,
            IBinder service) {
        ServiceBinder binder = (ServiceBinder) service;
        activity.dateService = binder.getService();
        activity.loadPendingInfo();
        activity.registerMessageReceiver();
    }

    /**
     * Once this runs, activity code that reads dateService sees null.
     */
    public void onServiceDisconnected(ComponentName arg0) {
        activity.dateService = null;
    }
}
