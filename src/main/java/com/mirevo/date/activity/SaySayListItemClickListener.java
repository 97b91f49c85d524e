/*
 * Opens SaySayLookActivity for any row. The clicked position and id are not put in the intent, so
 * the new screen gets no row data from here.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class SaySayListItemClickListener implements OnItemClickListener {

    private SaySayListActivity activity;

    SaySayListItemClickListener(SaySayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Intent intent = new Intent(activity, SaySayLookActivity.class);
        activity.startActivity(intent);
    }
}
