/*
 * Click handler that finishes the WhoFirstSightToMeActivity it was built with, which closes that
 * screen.
 */
package com.mirevo.date.activity;

import android.view.View;

final class CloseActivityListener implements View.OnClickListener {
  private WhoFirstSightToMeActivity activity;
  
  CloseActivityListener(WhoFirstSightToMeActivity paramWhoFirstSightToMeActivity)
  {
    this.activity = paramWhoFirstSightToMeActivity;
  }


  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
