/*
 * Turns a tap on the popup's delete button into a confirm step. It builds a titleless ok/cancel
 * dialog, wires cancel to close it and ok to PhotoDeleteConfirmClickListener, sets the prompt
 * texts, shows the dialog and then dismisses the popup.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.mirevo.date.R;

final class PhotoDeleteClickListener implements OnClickListener {

    private PersonalInfoSettingPhotoManageActivity activity;
    private final Dialog dialog;

    PhotoDeleteClickListener(PersonalInfoSettingPhotoManageActivity activity,
            Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View arg0) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.ok_cancel_dialog,
                null, false);
        Dialog d2 = new Dialog(activity, R.style.Dialog);
        // requestWindowFeature must come before setContentView; called after content is set, it
        // throws.
        d2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d2.setContentView(view);
        d2.findViewById(R.id.ok_cancel_dlg_cancel)
                .setOnClickListener(
                        new PhotoDialogCancelClickListener(activity, d2));
        d2.findViewById(R.id.ok_cancel_dlg_ok)
                .setOnClickListener(
                        new PhotoDeleteConfirmClickListener(activity, d2));
        TextView title = (TextView) d2
                .findViewById(R.id.ok_cancel_dlg_title);
        title.setText("提示");
        TextView text = (TextView) d2
                .findViewById(R.id.ok_cancel_dlg_text);
        text.setText("你确定删除这张照片吗?");
        // The new dialog is shown before the popup is dismissed. Both listeners receive d2, so
        // each closes the confirm dialog and not the popup.
        d2.show();
        dialog.dismiss();
    }
}
