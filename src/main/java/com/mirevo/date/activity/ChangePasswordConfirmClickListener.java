/*
 * Handles the confirm button after a password change. It dismisses the dialog, finishes the
 * activity, disconnects the service's manager when bound, then opens the cover or login screen.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.mirevo.date.util.AppUtils;

final class ChangePasswordConfirmClickListener implements OnClickListener {

    private ChangePasswordActivity activity;
    private final Dialog dialog;

    ChangePasswordConfirmClickListener(ChangePasswordActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        
        // finish() does not end this method, so the disconnect and the navigation still run.
        this.activity.finish();
        
        if(null != activity.dateService)
        {
        	activity.dateService.getManager().disconnect(0);
        }        
	    AppUtils.openCoverOrLogin(activity, false);
    }
}
