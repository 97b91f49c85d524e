package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

final class IgnoreFirstSightListener
  implements View.OnClickListener
{
  private WhoFirstSightToMeActivity activity;
  private final Dialog dialog;

  IgnoreFirstSightListener(WhoFirstSightToMeActivity paramWhoFirstSightToMeActivity, Dialog paramDialog)
  {
    this.activity = paramWhoFirstSightToMeActivity;
    this.dialog = paramDialog;
  }

  public final void onClick(View paramView)
  {
    // Requires dateService to be connected and rightUin to hold a numeric string; parseInt throws
    // otherwise.
    this.activity.dateService.getManager().sendStringRequest(Integer.parseInt(this.activity.rightUin));
    this.dialog.dismiss();
  }
}
