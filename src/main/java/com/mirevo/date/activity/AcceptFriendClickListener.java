/*
 * Handles a tap on one of the two choices in the accept-friend dialog. It closes the dialog, reads
 * the id and uin tags placed on the choice, and sends a request through host.avatarCache that
 * depends on the choice. It then marks the inbox entry and posts message 1 to host.handler.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;

final class AcceptFriendClickListener implements View.OnClickListener {
    private final Dialog dialog;

    private InboxFriendAdapter host;

    AcceptFriendClickListener(InboxFriendAdapter host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();

        int id = ((Integer) view.getTag(R.id.inbox_friend_settagkey_id))
                .intValue();
        int uin = ((Integer) view.getTag(R.id.inbox_friend_settagkey_uin))
                .intValue();
        // Only the two accept choices send a request. Any other view id still reaches the
        // read-flag update and the refresh message below.
        switch (view.getId()) {
            case R.id.accept_add_friend_commonfriend:
                host.avatarCache.sendMessageType103(uin);
                break;
            case R.id.accept_add_friend_goodfriend:
                host.avatarCache.sendMessageType124(uin);
                break;
        }

        // The read flag is set and message 1 is posted after either request, so the inbox list
        // refreshes once per accepted choice.
        DataManager.getInstance().setReadFlag(id, true);
        Message msg = new Message();
        msg.what = 1;
        host.handler.sendMessage(msg);
    }
}
