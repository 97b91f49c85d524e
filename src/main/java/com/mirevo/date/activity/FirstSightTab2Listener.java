/*
 * Click handler for slot 2 of the first-sight screen. It logs the same WhoFirstSightMe event as
 * slots 0 and 1, then shows the guess result for index 2.
 */
package com.mirevo.date.activity;

import android.view.View;

import com.mobclick.android.MobclickAgent;

final class FirstSightTab2Listener
  implements View.OnClickListener
{
  private WhoFirstSightToMeActivity activity;

  FirstSightTab2Listener(WhoFirstSightToMeActivity paramWhoFirstSightToMeActivity)
  {
    this.activity = paramWhoFirstSightToMeActivity;
  }

  public final void onClick(View paramView)
  {
    MobclickAgent.onEvent(this.activity, "WhoFirstSightMe");
    WhoFirstSightToMeActivity.showGuessResult(this.activity, 2);
  }
}
