/*
 * Finishes the head-image settings screen on click, which returns to the screen that started it.
 */
package com.mirevo.date.activity;

import android.view.View;

final class HeadImageCloseClickListener implements View.OnClickListener {
  private HeadImageSettingActivity activity;

  HeadImageCloseClickListener(HeadImageSettingActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    this.activity.finish();
  }
}
