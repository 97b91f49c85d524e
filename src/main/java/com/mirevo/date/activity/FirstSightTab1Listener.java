/*
 * Click handler for slot 1 of the first-sight screen. It logs the same WhoFirstSightMe event as
 * slots 0 and 2, then shows the guess result for index 1.
 */
package com.mirevo.date.activity;

import android.view.View;

import com.mobclick.android.MobclickAgent;

final class FirstSightTab1Listener
  implements View.OnClickListener
{
  private WhoFirstSightToMeActivity activity;

  FirstSightTab1Listener(WhoFirstSightToMeActivity paramWhoFirstSightToMeActivity)
  {
    this.activity = paramWhoFirstSightToMeActivity;
  }

  public final void onClick(View paramView)
  {
    MobclickAgent.onEvent(this.activity, "WhoFirstSightMe");
    WhoFirstSightToMeActivity.showGuessResult(this.activity, 1);
  }
}
