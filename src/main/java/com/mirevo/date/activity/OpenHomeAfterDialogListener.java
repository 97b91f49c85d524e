/*
 * Dismisses the dialog, then opens LookMyHomeActivity for the user whose UIN is the clicked view's
 * tag, with isMe set to "0". It is started for a result with the activity's refreshCode, so the
 * activity can recognise this return.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class OpenHomeAfterDialogListener implements View.OnClickListener
{
  private WhoFirstSightToMeActivity activity;
  private final Dialog dialog;

  OpenHomeAfterDialogListener(WhoFirstSightToMeActivity paramWhoFirstSightToMeActivity, Dialog paramDialog)
  {
    this.activity = paramWhoFirstSightToMeActivity;
    this.dialog = paramDialog;
  }

  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
    Intent localIntent = new Intent(this.activity, LookMyHomeActivity.class);

    Bundle localBundle = new Bundle();
    // The tag must be an Integer. A null tag fails on unboxing and any other type fails the cast.
    localBundle.putInt("UIN", ((Integer)paramView.getTag()).intValue());
    localBundle.putString("isMe", "0");
    localIntent.putExtras(localBundle);
    this.activity.startActivityForResult(localIntent, this.activity.refreshCode);
  }
}
