/*
 * Opens PersonalInfoChangeSelfdomInfoActivity from InfoHomeActivity as a plain start, with no
 * extras and no result expected.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;

final class OpenChangeSelfdomInfoListener implements View.OnClickListener {
    private InfoHomeActivity activity;

    OpenChangeSelfdomInfoListener(InfoHomeActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(activity,
                PersonalInfoChangeSelfdomInfoActivity.class);
        activity.startActivity(intent);
    }
}
