package com.mirevo.date.activity;

import android.view.View;

import com.mirevo.date.util.AppUtils;
import com.mobclick.android.MobclickAgent;

/**
 * Logs the cancel event and sends first sight with targetUin and firstSightExtra as they stand
 * before the three access$ calls run.
 */
final class CancelFirstSightListener implements View.OnClickListener
{
  private WhoFirstSightToMeActivity activity;

  CancelFirstSightListener(WhoFirstSightToMeActivity paramWhoFirstSightToMeActivity)
  {
    this.activity = paramWhoFirstSightToMeActivity;
  }

  public final void onClick(View paramView)
  {
    MobclickAgent.onEvent(this.activity, "CancelWhoFirstSightMe");
    this.activity.firstSightSender.sendFirstSight(this.activity, this.activity.targetUin, this.activity.firstSightExtra);
    WhoFirstSightToMeActivity.access$100(this.activity);
    WhoFirstSightToMeActivity.access$200(this.activity);
    WhoFirstSightToMeActivity.access$000(this.activity);
    
    AppUtils.showProgressDialog(this.activity, null);
  }
}
