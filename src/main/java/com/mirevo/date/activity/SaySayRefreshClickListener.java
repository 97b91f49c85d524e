/*
 * Reloads items through loadSampleData and then notifies the adapter. The notify must follow the
 * reload so the list shows the new rows.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class SaySayRefreshClickListener implements OnClickListener {

    private SaySayListActivity activity;

    SaySayRefreshClickListener(SaySayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.loadSampleData();
        activity.adapter.notifyDataSetChanged();
    }
}
