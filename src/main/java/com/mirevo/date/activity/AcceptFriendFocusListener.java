/*
 * Keeps the two radio-style check images in the accept-friend dialog in step with keyboard or
 * trackball focus. Focusing one choice shows its check image as checked and the other as
 * unchecked. InboxAcceptDialogListener starts the dialog with the common-friend check set, and
 * this listener takes over from there.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.mirevo.date.R;

final class AcceptFriendFocusListener implements View.OnFocusChangeListener {
    private final Dialog dialog;

    private InboxFriendAdapter host;

    AcceptFriendFocusListener(InboxFriendAdapter host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        // Losing focus changes nothing, so the last focused choice keeps its checked image. Focus
        // on any other view id is ignored.
        if (hasFocus)
            switch (view.getId()) {
                case R.id.accept_add_friend_commonfriend:
                    ImageView commonfriendCheck = (ImageView) dialog
                            .findViewById(R.id.accept_add_friend_commonfriend_check);
                    commonfriendCheck.setBackgroundResource(R.drawable.radio_check);
                    ImageView gfCheck = (ImageView) dialog
                            .findViewById(R.id.accept_add_friend_goodfriend_check);
                    gfCheck.setBackgroundResource(R.drawable.radio_uncheck);
                    break;
                case R.id.accept_add_friend_goodfriend:
                    ImageView gfCheck2 = (ImageView) dialog
                            .findViewById(R.id.accept_add_friend_goodfriend_check);
                    gfCheck2.setBackgroundResource(R.drawable.radio_check);
                    ImageView friendCheck2 = (ImageView) dialog
                            .findViewById(R.id.accept_add_friend_commonfriend_check);
                    friendCheck2.setBackgroundResource(R.drawable.radio_uncheck);
                    break;
            }
    }
}
