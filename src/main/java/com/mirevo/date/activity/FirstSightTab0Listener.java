/*
 * Click handler for slot 0 of the first-sight screen. It logs the WhoFirstSightMe analytics event,
 * then asks the activity to show the guess result for index 0.
 */
package com.mirevo.date.activity;

import android.view.View;

import com.mobclick.android.MobclickAgent;

final class FirstSightTab0Listener
  implements View.OnClickListener
{
  private WhoFirstSightToMeActivity activity;

  FirstSightTab0Listener(WhoFirstSightToMeActivity paramWhoFirstSightToMeActivity)
  {
    this.activity = paramWhoFirstSightToMeActivity;
  }

  public final void onClick(View paramView)
  {
    MobclickAgent.onEvent(this.activity, "WhoFirstSightMe");
    WhoFirstSightToMeActivity.showGuessResult(this.activity, 0);
  }
}
