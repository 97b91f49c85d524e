package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

final class FriendListDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    private friendlist host;

    FriendListDismissListener(friendlist host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    /**
     * The dialog is closed first, then the clicked view's id is passed on to friendlist.handlePopupClick.
     */
    public final void onClick(View view) {
        dialog.dismiss();
        friendlist.handlePopupClick(host, view.getId());
    }
}
