/*
 * Keeps WhoFirstSightToMeActivity.dateService in step with the binding. It holds the service on
 * connect and null after a disconnect, so code that calls through dateService needs the service to
 * be connected.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.service.ServiceBinder;

final class WhoFirstSightServiceConnection implements ServiceConnection {
  private WhoFirstSightToMeActivity activity;

  WhoFirstSightServiceConnection(WhoFirstSightToMeActivity paramWhoFirstSightToMeActivity)
  {
    this.activity = paramWhoFirstSightToMeActivity;
  }

  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // The binder must be a ServiceBinder, or the cast throws ClassCastException.
    this.activity.dateService = ((ServiceBinder)paramIBinder).getService();
  }

  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.activity.dateService = null;
  }
}
