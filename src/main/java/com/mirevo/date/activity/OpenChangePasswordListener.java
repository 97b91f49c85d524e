/*
 * Opens ChangePasswordActivity from InfoHomeActivity without requesting a result.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;

final class OpenChangePasswordListener implements View.OnClickListener {
    private InfoHomeActivity activity;

    OpenChangePasswordListener(InfoHomeActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        activity.startActivity(intent);
    }
}
