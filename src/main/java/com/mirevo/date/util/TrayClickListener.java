/*
 * Forwards a click on the tray icon to TitleTrayHelper.onTrayClick, which either opens the pending
 * notice or shows the status dialog.
 */
package com.mirevo.date.util;

import android.view.View;

/**
 * 监听用户点击提示的消息。
 *
 */
final class TrayClickListener implements View.OnClickListener {
    TrayClickListener(TitleTrayHelper owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.onTrayClick();
    }

    private TitleTrayHelper owner;
}
