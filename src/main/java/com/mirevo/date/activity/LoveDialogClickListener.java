/*
 * Dialog button on the love-at-first-sight screen. It closes the dialog and, when a user id is
 * present, opens that user's home page for a result under request code 0.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class LoveDialogClickListener implements android.view.View.OnClickListener
{

    LoveDialogClickListener(LoveAtFirstLightActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
        if(activity.uin.equalsIgnoreCase(""))
        {
            return;
        } else
        {
            Intent i = new Intent(activity, LookMyHomeActivity.class);
            Bundle bundle = new Bundle();
            // An empty uin has already returned above. Any other text that is not a decimal
            // integer makes parseInt throw here.
            bundle.putInt("UIN", Integer.parseInt(activity.uin));
            i.putExtras(bundle);
            activity.startActivityForResult(i, 0);
            return;
        }
    }

    private LoveAtFirstLightActivity activity;
    private final Dialog dialog;
}
