/*
 * Opens PersonalInfoSettingPhotoManageActivity with request code 2, so InfoHomeActivity can tell
 * its result apart from request code 0.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;

final class OpenPhotoManageListener implements View.OnClickListener {
    private InfoHomeActivity activity;

    OpenPhotoManageListener(InfoHomeActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(activity,
                PersonalInfoSettingPhotoManageActivity.class);
        activity.startActivityForResult(intent, 2);
    }
}
