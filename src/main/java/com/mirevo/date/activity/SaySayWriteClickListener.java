/*
 * Starts SaySayWriteActivity with an intent carrying no extras. The list activity is not finished,
 * so it stays beneath the new screen.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class SaySayWriteClickListener implements OnClickListener {

    private SaySayListActivity activity;

    SaySayWriteClickListener(SaySayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, SaySayWriteActivity.class);
        activity.startActivity(intent);
    }
}
