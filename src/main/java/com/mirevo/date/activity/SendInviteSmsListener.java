/*
 * Dialog button handler that turns a prepared invite message into an SMS compose request.
 */
package com.mirevo.date.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class SendInviteSmsListener implements android.content.DialogInterface.OnClickListener {
    private RegisteStep4InitPWDActivity activity;

    private final String message;

    SendInviteSmsListener(RegisteStep4InitPWDActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    /**
     * Dismisses the activity's dialog and clears it before opening the SMS composer addressed to
     * registerNum. The result returns under RegisterActivity.requestCode.
     */
    public final void onClick(DialogInterface dialog, int which) {

        activity.dialog.dismiss();
        RegisteStep4InitPWDActivity.clearDialog(activity);

        // The message is fixed when the listener is built. The recipient comes from
        // activity.registerNum when the button is pressed.
        String m = message;
        // The "smsto" URI carries the recipient number. The extras prefill the body and ask the
        // messaging app to open in compose mode and exit after sending.
        Intent smsIntent = new Intent("android.intent.action.SENDTO", Uri.fromParts("smsto",
                activity.registerNum, null));
        smsIntent.putExtra("sms_body", m);
        smsIntent.putExtra("compose_mode", true);
        smsIntent.putExtra("exit_on_sent", true);

        activity.startActivityForResult(smsIntent, RegisterActivity.requestCode);
    }
}
