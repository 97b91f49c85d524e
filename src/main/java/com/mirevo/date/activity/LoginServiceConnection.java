/*
 * Binds the login screen to the date service. It stores the service, resets the manager's status
 * bits when a new intent arrived, and notifies the screen. It then clears DataManager's recent and
 * sorted id lists and reloads the recent accounts into the form.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.AppSettings;
import com.mirevo.date.service.ServiceBinder;

final class LoginServiceConnection implements ServiceConnection
{

    LoginServiceConnection(login login)
    {
        this.login = login;
    }

    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        ServiceBinder serviceBinder = (ServiceBinder)service;
        login.dateService = serviceBinder.getService();
        if(login.newIntentReceived && login.dateService != null && login.dateService.getManager() != null)
        {
            login.dateService.getManager().setStatusBits((byte)0);
        }
        login.onServiceBound();
        DataManager.getInstance().clearRecentIds();
        DataManager.getInstance().clearSortedIds();
        if(login.accounts == null)
        {
        	// On the first bind, the form is always filled from index 0 of the recent keys.
        	login.accounts = DataManager.getInstance().getRecentKeys();
        	login.fillFromAccount(0);
        } 
        else
        {
        	login.accounts = DataManager.getInstance().getRecentKeys();
            // Later binds refresh the list as well. The list must hold at least one entry, because
            // get(0) throws on an empty list.
            AppSettings settings = (AppSettings)login.accounts.get(0);
            // Refill only when the first stored account is the one currently entered
            if(login.accountEdit.getText().toString().equals(settings.account))
            {
            	login.fillFromAccount(0);
            }
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the service reference is cleared here; the accounts and the form keep their values
        // until the next bind.
        login.dateService = null;
    }

    private login login;
}
