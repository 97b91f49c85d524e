/*
 * Closes the dialog it was built with when any broadcast reaches it. The intent is ignored, and
 * result code 2 is set before finishing so the caller receives that code.
 */
package com.mirevo.date.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Dismiss Broadcast Receiver. */
final class DismissReceiver extends BroadcastReceiver {

  private MyDialog dialog;

  DismissReceiver(MyDialog dlg) {
    super();
    this.dialog = dlg;
  }

  /* (non-Javadoc)
   * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
   */
  @Override
  public final void onReceive(Context context, Intent intent) {
    dialog.setResult(2);
    dialog.finish();
  }
}
