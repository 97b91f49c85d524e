/*
 * Moves the list back to its first row by selecting position 0 of the activity's list view.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class SaySayScrollTopClickListener implements OnClickListener {

    private SaySayListActivity activity;

    SaySayScrollTopClickListener(SaySayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.listView.setSelection(0);
    }
}
