/*
 * Empties the activity's items list and notifies the adapter, so the list redraws with no rows.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class SaySayClearClickListener implements OnClickListener {

    private SaySayListActivity activity;

    SaySayClearClickListener(SaySayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.items.clear();
        activity.adapter.notifyDataSetChanged();
    }
}
