/*
 * Receives the inbox broadcasts for MailActivity and turns them into toasts, list reloads or
 * redraws. A server message result clears the stored notices and then branches on its subtype
 * byte. The info and head results only redraw the adapter's rows.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirevo.date.DataManager;
import com.mirevo.date.util.AppUtils;

public class MailActivity$MessageReceiver extends BroadcastReceiver {
  private MailActivity mailActivity;

  public MailActivity$MessageReceiver(final MailActivity mailActivity) {
    super();
    this.mailActivity = mailActivity;
  }

  public void onReceive(final Context context, final Intent intent) {
    final Bundle extras = intent.getExtras();

    if (extras != null) {
      final String action = intent.getAction();
      if (action.equals("SvrMsgPacket_sucess")) {
        DataManager.getInstance().clearNotices();

        final byte subMessageType = extras.getByte("SvrMsgPacket_type");
        // Checked before the range test because 0x79 lies inside 0x60 to 0x7C; only this subtype
        // reloads the mail list. Subtypes outside every branch just clear the notices.
        if (subMessageType == 0x79) {
          AppUtils.showToast(mailActivity, "你有新的信件，请注意查收！");
          mailActivity.refresh();
        } else if ((subMessageType >= 0x60) && (subMessageType <= 0x7C)) {
          AppUtils.showToast(mailActivity, "你有新的通知，请注意查收！");
        } else if (subMessageType == 0x30) {
          AppUtils.showToast(mailActivity, "你有新的访客，请注意查收！");
        } else if (subMessageType == 0x31) {
          AppUtils.showToast(mailActivity, "你有新的通知，请注意查收！");
        }
      } else if (action.equals("StrangerBaseInfo_sucess")
          || action.equals("SvrHeadPacket_sucess")) {
        mailActivity.adapter.notifyDataSetChanged();
      }
    }
  }
}
