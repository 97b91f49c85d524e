/*
 * Closes the chat screen on click, first clearing the recent-ID list held by the DataManager
 * singleton and then finishing the activity.
 */
package com.mirevo.date.activity;

import android.view.View;

import com.mirevo.date.DataManager;

final class ChatCloseClickListener implements View.OnClickListener {
  private ChatActivity activity;
  ChatCloseClickListener(ChatActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    DataManager.getInstance().clearRecentIds();
    activity.finish();
  }
}
