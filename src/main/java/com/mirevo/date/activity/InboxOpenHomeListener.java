/*
 * Opens LookMyHomeActivity for the user whose uin is the view's plain Integer tag, passing it as
 * the "UIN" extra.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;

final class InboxOpenHomeListener implements View.OnClickListener {
    private InboxFriendAdapter host;

    InboxOpenHomeListener(InboxFriendAdapter host) {
        this.host = host;
    }

    public final void onClick(View view) {
        int uin = ((Integer) view.getTag()).intValue();
        
        Intent intent = new Intent(this.host.context, LookMyHomeActivity.class);
        intent.putExtra("UIN", uin);
        this.host.context.startActivity(intent);
    }
}
