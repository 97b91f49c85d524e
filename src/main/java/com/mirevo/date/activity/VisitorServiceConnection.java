package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.service.ServiceBinder;

final class VisitorServiceConnection implements ServiceConnection {
  private VisitorActivity activity;

  VisitorServiceConnection(VisitorActivity activity) {
    this.activity = activity;
  }

  /**
   * The adapter draws heads through the service's dispatcher. After a disconnect it is null, so
   * adapter code must handle a null dispatcher.
   */
  public final void onServiceConnected(ComponentName name, IBinder service) {
    ServiceBinder binder = (ServiceBinder) service;
    this.activity.adapter.avatarCache = binder.getService().getManager();
  }

  public final void onServiceDisconnected(ComponentName name) {
    this.activity.adapter.avatarCache = null;
  }
}
