package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.service.ServiceBinder;

/**
 * Connects LookMyHomeActivity to the date service. updateRelation is called only after dateService
 * is assigned, so it always runs with a bound service.
 */
final class LookMyHomeServiceConnection implements ServiceConnection {

    private LookMyHomeActivity activity;

    LookMyHomeServiceConnection(LookMyHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the bound service in the activity and refreshes it.
     */
    @Override
    public final void onServiceConnected(ComponentName componentname,
            IBinder ibinder) {        
        ServiceBinder servicebinder = (ServiceBinder) ibinder;
        activity.dateService = servicebinder.getService();
        activity.updateRelation();
        LookMyHomeActivity.loadHomeInfo(activity);
    }

    /**
     * Clears the activity's service reference once the service is gone.
     */
    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        activity.dateService = null;
    }
}
