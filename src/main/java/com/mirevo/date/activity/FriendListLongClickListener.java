/*
 * On a long press whose row id matches a known friend, stores that id as host.uin and opens the
 * friend popup.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;

import com.mirevo.date.DataManager;

final class FriendListLongClickListener implements AdapterView.OnItemLongClickListener {
    private friendlist host;

    FriendListLongClickListener(friendlist host) {
        this.host = host;
    }

    public final boolean onItemLongClick(AdapterView adapterView, View view, int groupPosition,
            long id) {
        if (DataManager.getInstance().getFriend((int) id) != null) {
            host.uin = (int) id;

            friendlist.showFriendPopup(host);
        }
        // Returning true consumes the long press even when the id matches no friend, so no further
        // handling follows.
        return true;
    }
}
