/*
 * Ties ChangePasswordActivity to the date service. On connect it stores the service taken from the
 * binder in the activity's dateService; on disconnect it clears that field, which
 * ChangePasswordClickListener tests before sending.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.service.ServiceBinder;

final class ChangePasswordServiceConnection implements ServiceConnection {

    private ChangePasswordActivity activity;

    ChangePasswordServiceConnection(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the bound service in the activity.
     */
    @Override
    public final void onServiceConnected(ComponentName componentname,
            IBinder ibinder) {        
        // This cast assumes the binder is a ServiceBinder; any other binder throws
        // ClassCastException.
        ServiceBinder servicebinder = (ServiceBinder) ibinder;
        activity.dateService = servicebinder.getService();
    }

    /**
     * Clears the activity's service reference once the service is gone.
     */
    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        activity.dateService = null;
    }
}
