package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.util.AppUtils;

/**
 * Dialog button that closes its dialog first, then starts a first-sight name load from the
 * activity's current offset and shows a progress dialog.
 */
final class RequestSightDismissListener implements android.view.View.OnClickListener
{

    RequestSightDismissListener(FirstSightActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
        activity.sightManager.startNameLoad(activity, activity.offset);
        AppUtils.showProgressDialog(activity, null);
    }

    private FirstSightActivity activity;
    private final Dialog dialog;
}
