/*
 * Handles both buttons of the login screen's exit dialog. Every click dismisses the dialog, and
 * only the OK button also finishes the login screen and reopens the cover or login entry through
 * AppUtils.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.R;
import com.mirevo.date.util.AppUtils;

final class LoginExitDialogClickListener implements View.OnClickListener {
  private login activity;

  private final Dialog dialog;

  LoginExitDialogClickListener(login activity, Dialog _dialog) {
    this.activity = activity;
    dialog = _dialog;
  }

  public final void onClick(View v) {
    // The dialog is dismissed before any branch runs, so the cancel button needs no handling of
    // its own.
    dialog.dismiss();

    int vid = v.getId();
    if (vid == R.id.ok_cancel_dlg_ok) {
      activity.finish();
      AppUtils.openCoverOrLogin(activity, true);
    }
  } 
}
