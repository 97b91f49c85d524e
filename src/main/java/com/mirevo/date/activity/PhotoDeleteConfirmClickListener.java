/*
 * On ok, passes accountName (the photo name stored by PhotoItemClickListener) to
 * dataManager.startAlbum, then closes the confirm dialog.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class PhotoDeleteConfirmClickListener implements OnClickListener {

    private PersonalInfoSettingPhotoManageActivity activity;
    private final Dialog dialog;

    PhotoDeleteConfirmClickListener(PersonalInfoSettingPhotoManageActivity activity,
            Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View arg0) {
        activity.dataManager.startAlbum(activity, activity.accountName);
        dialog.dismiss();
    }
}
