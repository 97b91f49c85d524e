/*
 * Handles the accept action on an inbox entry whose id, uin, type and text come from view tags.
 * For types 96 and 118, a sender who is already a friend gets a toast, the entry is removed and
 * the list refreshes. Type 96 opens a dialog to choose good friend or common friend, and
 * AcceptFriendClickListener finishes that path. Type 118 sends an accept request directly. Every
 * other type marks the entry read and forwards its id and text as message 2.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.beans.ListItem;
import com.mirevo.date.util.AppUtils;

final class InboxAcceptDialogListener implements View.OnClickListener {
    private InboxFriendAdapter host;

    InboxAcceptDialogListener(InboxFriendAdapter host) {
        this.host = host;
    }

    public final void onClick(View view) {
        int id = ((Integer) view.getTag(R.id.inbox_friend_settagkey_id)).intValue();
        int uin = ((Integer) view.getTag(R.id.inbox_friend_settagkey_uin)).intValue();
        // The type tag is narrowed to a byte before comparing with 96 and 118.
        byte type = (byte) ((Integer) view.getTag(R.id.inbox_friend_settagkey_type)).intValue();
        String text = (String) view.getTag(R.id.inbox_friend_settagkey_text);
        // Kind bit 0x1 ends both types. Bit 0x40 ends only type 96, so a type 118 request from a
        // sender with 0x40 set still continues.
        if ((type == 96) || (type == 118)) {
            ListItem friend = DataManager.getInstance().getFriend(uin);
            if (friend != null) {
                if ((friend.kind & 0x1) != 0) {
                    AppUtils.showToast(this.host.context, "你们已经是好朋友了");
                    DataManager.getInstance().removeChat(id);
                    Message msg = new Message();
                    msg.what = 1;
                    this.host.handler.sendMessage(msg);
                    return;
                }
                if ((((friend.kind & 0x40) != 0) && (type == 96))) {
                    AppUtils.showToast(this.host.context, "你们已经是普通朋友了");
                    DataManager.getInstance().removeChat(id);
                    Message msg = new Message();
                    msg.what = 1;
                    this.host.handler.sendMessage(msg);
                    return;
                }
            }
        }

        // The dialog path returns without posting message 1. The click listener on the dialog
        // posts it after a choice is made.
        if (type == 96) {
            // let the user choose between good friend and common friend
            InboxFriendAdapter adapter = this.host;
            View dialogView = LayoutInflater.from(adapter.context).inflate(
                    R.layout.accept_add_friend, null, false);
            Dialog dialog = new Dialog(adapter.context, R.style.Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            AcceptFriendClickListener clickListener = new AcceptFriendClickListener(adapter, dialog);
            AcceptFriendFocusListener focusListener = new AcceptFriendFocusListener(adapter, dialog);
            View goodFriendView = dialog.findViewById(R.id.accept_add_friend_goodfriend);
            goodFriendView.setOnFocusChangeListener(focusListener);
            goodFriendView.setOnClickListener(clickListener);
            // Both choice views carry the same id and uin tags, so AcceptFriendClickListener can
            // read them from whichever view is tapped.
            goodFriendView.setTag(R.id.inbox_friend_settagkey_id, new Integer(id));
            goodFriendView.setTag(R.id.inbox_friend_settagkey_uin, new Integer(uin));
            View commonFriendView = dialog.findViewById(R.id.accept_add_friend_commonfriend);
            commonFriendView.setOnFocusChangeListener(focusListener);
            commonFriendView.setOnClickListener(clickListener);
            commonFriendView.setTag(R.id.inbox_friend_settagkey_id, new Integer(id));
            commonFriendView.setTag(R.id.inbox_friend_settagkey_uin, new Integer(uin));
            ((ImageView) dialog.findViewById(R.id.accept_add_friend_commonfriend_check))
                    .setBackgroundResource(R.drawable.radio_check);
            dialog.show();
            return;
        }

        if (type == 118) {
            DataManager.getInstance().setReadFlag(id, true);
            host.avatarCache.sendMessageType116(uin);
        } else {
            // Message 2 carries the entry id in arg1 and the text in obj. It is posted before the
            // message-1 refresh below.
            DataManager.getInstance().markRead(id);
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = id;
            msg.obj = text;
            host.handler.sendMessage(msg);
        }

        Message msg = new Message();
        msg.what = 1;
        host.handler.sendMessage(msg);
    }
}
