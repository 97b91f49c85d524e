/*
 * Handles the buttons of the visitor delete dialog. Any click dismisses the dialog. The OK button
 * also reads a visitor ID from the clicked view's tag: -1 hides all entries, and any other ID
 * removes that one chat. The list is then reloaded and the adapter refreshed.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;

final class VisitorDeleteDialogClickListener implements View.OnClickListener {
  private VisitorActivity activity;
  private final Dialog dialog;

  VisitorDeleteDialogClickListener(VisitorActivity activity, Dialog _dialog) {
    this.activity = activity;
    this.dialog = _dialog;
  }

  public final void onClick(View v) {
    this.dialog.dismiss();
    int vid = v.getId();
    if (vid != R.id.ok_cancel_dlg_ok)
      return;

    // The tag must already hold an Integer ID on the OK button when the dialog is built.
    int visitorID = ((Integer) v.getTag()).intValue();

    if (visitorID == -1) {
      DataManager.getInstance().setHidden();
    } else {
      DataManager.getInstance().removeChat(visitorID);
    }
    // The list is reloaded before the adapter is notified, so the adapter redraws from the new
    // data.
    this.activity.loadVisitors();
    this.activity.adapter.notifyDataSetChanged();
  }
}
