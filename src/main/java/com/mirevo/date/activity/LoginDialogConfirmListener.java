/*
 * OK button of the no-network dialog. It dismisses the dialog first and then asks the login screen
 * to open the wireless settings.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.View;

final class LoginDialogConfirmListener implements android.view.View.OnClickListener
{
    LoginDialogConfirmListener(login login, Dialog dialog)
    {
        this.login = login;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
        login.openWirelessSettings();
    }

    private login login;
    private final Dialog dialog;
}
