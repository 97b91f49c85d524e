package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.DataManager;
import com.mirevo.date.service.ServiceBinder;

final class FriendListServiceConnection implements ServiceConnection {
    private friendlist host;

    FriendListServiceConnection(friendlist host) {
        this.host = host;
    }

    /**
     * The binder is cast to ServiceBinder. The adapter gets its manager before refreshChildren, and
     * refreshChildren and redraw happen only once the friend list exists.
     */
    public void onServiceConnected(ComponentName className,
            IBinder service) {
        ServiceBinder binder = (ServiceBinder) service;
        host.dateService = binder.getService();
        host.adapter.avatarCache = host.dateService.getManager();
        if (DataManager.getInstance().getFriends() != null) {
            host.adapter.refreshChildren(true, 0);
            host.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both references are cleared so nothing keeps calling a disconnected service.
     */
    public void onServiceDisconnected(ComponentName arg0) {
        host.dateService = null;
        host.adapter.avatarCache = null;
    }
}
