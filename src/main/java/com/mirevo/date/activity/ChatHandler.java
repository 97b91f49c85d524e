/*
 * Shows or hides the chat screen's bottom bar in response to messages sent to this handler. A
 * message with what 1 hides the bar together with the emotion grid, and what 2 shows the bar
 * again.
 */
package com.mirevo.date.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ChatHandler extends Handler {
  private ChatActivity activity;

  ChatHandler(ChatActivity activity) {
    this.activity = activity;
  }

  public final void handleMessage(Message msg) {
    switch (msg.what) {
    case 1:
      this.activity.bottomLayout.setVisibility(View.GONE);
      activity.emotionGrid.setVisibility(View.GONE);
      break;
    case 2:
      // Only the bottom bar is restored here; the emotion grid stays hidden until other code shows
      // it.
      activity.bottomLayout.setVisibility(View.VISIBLE);
      break;
    }
    super.handleMessage(msg);
  }
}
