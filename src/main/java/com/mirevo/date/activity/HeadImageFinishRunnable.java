/*
 * Finishes the head-image settings screen whenever it is run, and holds no state other than the
 * activity reference.
 */
package com.mirevo.date.activity;

final class HeadImageFinishRunnable implements Runnable {
  private HeadImageSettingActivity activity;

  HeadImageFinishRunnable(HeadImageSettingActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    this.activity.finish();
  }
}
