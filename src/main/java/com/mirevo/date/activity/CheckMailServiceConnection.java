/*
 * Keeps CheckMailActivity's adapter in step with the bound service. On connect, the service's
 * manager becomes the adapter's avatarCache, and the title tray's current item is set to a Flags
 * in alternate mode. On disconnect, avatarCache is set to null.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.beans.Flags;
import com.mirevo.date.service.ServiceBinder;
import com.mirevo.date.util.TitleTrayHelper;

final class CheckMailServiceConnection implements ServiceConnection
{
  private CheckMailActivity activity;

  CheckMailServiceConnection(CheckMailActivity paramCheckMailActivity)
  {
    this.activity = paramCheckMailActivity;
  }

  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    this.activity.adapter.avatarCache = ((ServiceBinder)paramIBinder).getService().getManager();
    Flags localFlags = new Flags();
    localFlags.mode = Flags.alternateMode;
    TitleTrayHelper.getInstance().setCurrentItem(localFlags);
  }

  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    // After a disconnect, avatarCache stays null until the next onServiceConnected.
    this.activity.adapter.avatarCache = null;
  }
}
