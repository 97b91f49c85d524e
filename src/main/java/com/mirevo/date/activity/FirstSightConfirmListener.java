package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.util.AppUtils;

/**
 * Dismisses the dialog, sends first sight with the activity's targetUin and firstSightExtra, then
 * shows a progress dialog.
 */
final class FirstSightConfirmListener implements View.OnClickListener {
  private WhoFirstSightToMeActivity activity;
  private final Dialog dialog;
  
  FirstSightConfirmListener(WhoFirstSightToMeActivity paramWhoFirstSightToMeActivity, Dialog paramDialog)
  {
    this.activity = paramWhoFirstSightToMeActivity;
    this.dialog = paramDialog;
  }


  public final void onClick(View paramView) {
    this.dialog.dismiss();
    this.activity.firstSightSender.sendFirstSight(this.activity, this.activity.targetUin, this.activity.firstSightExtra);
    
    AppUtils.showProgressDialog(this.activity, null);
  }
}
