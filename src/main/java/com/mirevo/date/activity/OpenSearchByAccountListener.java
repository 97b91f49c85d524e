/*
 * Starts the SearchByAccount activity from the friend list, with no extras and no result expected.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;

final class OpenSearchByAccountListener implements View.OnClickListener {
    private friendlist host;

    OpenSearchByAccountListener(friendlist host) {
        this.host = host;
    }

    public final void onClick(View view) {
        Intent intent2 = new Intent(this.host, SearchByAccount.class);
        this.host.startActivity(intent2);
    }
}
