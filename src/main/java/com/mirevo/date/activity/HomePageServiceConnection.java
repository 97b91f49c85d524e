/*
 * Stores the bound service in HomePageActivity.dateService. On connect, if DataManager holds no
 * friend list yet, it calls requestShortList(0) on the service manager. Disconnection clears the
 * reference to null.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.DataManager;
import com.mirevo.date.service.ServiceBinder;

//HomePage的Service事件监听类
final class HomePageServiceConnection implements ServiceConnection {
    HomePageServiceConnection(HomePageActivity activity) 
    {
    	this.activity = activity;
    }
    
	public final void onServiceConnected(ComponentName name, IBinder service) {
		ServiceBinder binder = (ServiceBinder) service;
        activity.dateService = binder.getService();
        
        // The null check means a later rebind does not request the list again once friends are
        // cached.
        if(DataManager.getInstance().getFriends() == null)
        	activity.dateService.getManager().requestShortList(0);
	}

	public final void onServiceDisconnected(ComponentName name) {
		activity.dateService = null;
	}
	
	private HomePageActivity activity;
}
