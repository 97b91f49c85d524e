/*
 * Only dismisses the confirm dialog it was given. accountName keeps the last selected photo name,
 * and nothing is sent.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class PhotoDialogCancelClickListener implements OnClickListener {

    private PersonalInfoSettingPhotoManageActivity activity;
    private final Dialog dialog;

    PhotoDialogCancelClickListener(PersonalInfoSettingPhotoManageActivity activity,
            Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View arg0) {
        dialog.dismiss();
    }
}
