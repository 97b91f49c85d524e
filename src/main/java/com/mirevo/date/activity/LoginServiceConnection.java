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
        // Status is reset only when requested and when both the service and its manager exist.
        if(login.resetOnConnect && login.dateService != null && login.dateService.getManager() != null)
        {
            login.dateService.getManager().setStatus(0);
        }
        login.onServiceBound();
        // The cached id lists are cleared on every bind, before the account list is reloaded.
        DataManager.getInstance().clearRecentIds();
        DataManager.getInstance().clearSortedIds();
        // On the first bind the first recent account is always filled in.
        if(login.accountList == null)
        {
        	login.accountList = DataManager.getInstance().getRecentKeys();
        	login.fillAccount(0);
        } 
        else
        {
        	login.accountList = DataManager.getInstance().getRecentKeys();
            // This branch assumes at least one stored account.
            AppSettings settings = (AppSettings)login.accountList.get(0);
            // Refill only when the first stored account is the one currently entered
            if(login.accountInput.getText().toString().equals(settings.account))
            {
            	login.fillAccount(0);
            }
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Cleared so later code sees the service as unavailable.
        login.dateService = null;
    }

    private login login;
}
