/*
 * Click handler for the cancel button on the first-sight screen. It reads dataManager, rightUin
 * and offset from the activity it holds and calls that activity's static clear helpers.
 */
package com.mirevo.date.activity;

import android.view.View;

import com.mirevo.date.util.AppUtils;
import com.mobclick.android.MobclickAgent;

/**
 * Logs the cancel event, loads the next group from rightUin and offset, and clears the three heads.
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
    // The next request is started before the three heads are cleared, so the clears do not wait on
    // the request. A progress dialog is then shown on top.
    this.activity.dataManager.startPairRequest(this.activity, this.activity.rightUin, this.activity.offset);
    WhoFirstSightToMeActivity.clearLeftBitmap(this.activity);
    WhoFirstSightToMeActivity.clearRightBitmap(this.activity);
    WhoFirstSightToMeActivity.clearTopBitmap(this.activity);
    
    AppUtils.showProgressDialog(this.activity, null);
  }
}
