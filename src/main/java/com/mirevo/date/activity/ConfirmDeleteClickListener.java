/*
 * Closes the confirmation dialog on any button. Only the OK button sends a request through
 * dateService's manager with the button's Integer tag, so dateService must be bound when OK is
 * tapped.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.R;

final class ConfirmDeleteClickListener implements View.OnClickListener {
    private final Dialog dialog;

    private friendlist host;

    ConfirmDeleteClickListener(friendlist host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
        if (view.getId() == R.id.ok_cancel_dlg_ok)
            host.dateService.getManager().sendFlaggedIntRequest(((Integer) view.getTag()).intValue());
    }
}
