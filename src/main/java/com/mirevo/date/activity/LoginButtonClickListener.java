/*
 * Turns a clicked view's ID into an account type by subtracting 1000, so a view with ID 1003 opens
 * the login screen's dialog for type 3.
 */
package com.mirevo.date.activity;

import android.view.View;

final class LoginButtonClickListener implements View.OnClickListener {
  private login activity;

  LoginButtonClickListener(login activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    int type = v.getId() - 1000;
    activity.showDeleteAccountDialog(type);
  }
}
