/*
 * Toggles the friend list between showing all friends and only online ones, and swaps the button
 * icon to match.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.ImageButton;

import com.mirevo.date.R;

final class ShowOnlineToggleListener implements View.OnClickListener {
    private final ImageButton button;

    private friendlist host;

    ShowOnlineToggleListener(friendlist host, ImageButton button) {
        this.host = host;
        this.button = button;
    }

    public final void onClick(View view) {
        // host.active set means the list currently shows everyone, so a tap filters to online
        // friends and the icon then offers "show all".
        if (host.active) {
            host.adapter.setOnlineOnly(true);
            button.setImageResource(R.drawable.friendlist_showall);
        } else {
            host.adapter.setOnlineOnly(false);
            button.setImageResource(R.drawable.friendlist_showonline);
        }
        // The flag is flipped after the adapter and icon are updated, so it always describes the
        // state the next tap will leave.
        host.active = (!host.active);
    }
}
