/*
 * Handles the decline action on an inbox entry tagged with id, uin and type. It runs the same
 * already-a-friend checks as the accept listener. Type 96 and type 118 each clear the read flag
 * and send their own decline request through host.avatarCache, while other types are only marked
 * read. Every path ends by posting message 1 to host.handler.
 */
package com.mirevo.date.activity;

import android.os.Message;
import android.view.View;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.beans.ListItem;
import com.mirevo.date.util.AppUtils;

final class InboxFriendActionListener implements View.OnClickListener {

    private InboxFriendAdapter host;

    InboxFriendActionListener(InboxFriendAdapter host) {
        this.host = host;
    }

    public final void onClick(View view) {
        int id = ((Integer) view.getTag(R.id.inbox_friend_settagkey_id)).intValue();
        int uin = ((Integer) view.getTag(R.id.inbox_friend_settagkey_uin)).intValue();
        byte type = (byte) ((Integer) view.getTag(R.id.inbox_friend_settagkey_type)).intValue();
        // A friend with kind bit 0x1 ends either type, and bit 0x40 ends only type 96. Each
        // removes the entry instead of declining.
        if ((type == 96) || (type == 118)) {
            ListItem friend = DataManager.getInstance().getFriend(uin);
            if (friend != null) {
                if ((friend.kind & 0x1) != 0) {
                    AppUtils.showToast(host.context, "你们已经是好朋友了");
                    DataManager.getInstance().removeChat(id);
                    Message msg = new Message();
                    msg.what = 1;
                    host.handler.sendMessage(msg);
                    return;
                }
                if ((((friend.kind & 0x40) != 0) && (type == 96))) {
                    AppUtils.showToast(host.context, "你们已经是普通朋友了");
                    DataManager.getInstance().removeChat(id);
                    Message msg = new Message();
                    msg.what = 1;
                    host.handler.sendMessage(msg);
                    return;
                }
            }
        }

        // Both request types set the read flag to false before sending, unlike the accept path,
        // which sets it to true.
        if (type == 96) {
            DataManager.getInstance().setReadFlag(id, false);
            host.avatarCache.sendRejectGreeting(uin);
        } else if (type == 118) {
            DataManager.getInstance().setReadFlag(id, false);
            host.avatarCache.sendDeclineGreeting(uin);
        } else {
            DataManager.getInstance().markRead(id);
        }
        Message msg = new Message();
        msg.what = 1;
        host.handler.sendMessage(msg);

    }
}
