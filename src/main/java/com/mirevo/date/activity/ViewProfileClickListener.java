package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Closes its dialog and opens the current first-sight user's basic info page for a result, with
 * isMe set to "0" to mark another user's profile.
 */
final class ViewProfileClickListener implements android.view.View.OnClickListener
{

    ViewProfileClickListener(FirstSightActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
        Intent i = new Intent(activity, BaseInfoActivity.class);
        Bundle bundle = new Bundle();
        // uin must parse as a decimal integer here; an empty value makes parseInt throw.
        bundle.putInt("UIN", Integer.parseInt(activity.uin));
        bundle.putString("isMe", "0");
        i.putExtras(bundle);
        activity.startActivityForResult(i, 0);
    }

    private FirstSightActivity activity;
    private final Dialog dialog;
}
