package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.util.AppUtils;

/**
 * Dismisses the dialog, loads the next group from rightUin and offset, then shows a progress dialog.
 */
final class FirstSightConfirmListenerAlt implements View.OnClickListener {
  private WhoFirstSightToMeActivity activity;
  private final Dialog dialog;
  
  FirstSightConfirmListenerAlt(WhoFirstSightToMeActivity paramWhoFirstSightToMeActivity, Dialog paramDialog)
  {
    this.activity = paramWhoFirstSightToMeActivity;
    this.dialog = paramDialog;
  }


  public final void onClick(View paramView) {
    this.dialog.dismiss();
    this.activity.dataManager.startPairRequest(this.activity, this.activity.rightUin, this.activity.offset);
    AppUtils.showProgressDialog(this.activity, null);
  }
}
