/*
 * Closes the dialog it was built with when its button is clicked, as in the first-sight screen's
 * plain OK dialog.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements android.view.View.OnClickListener
{

    DismissDialogListener(FirstSightActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View arg0)
    {
        dialog.dismiss();
    }

    private FirstSightActivity activity;
    private final Dialog dialog;
}
