/*
 * Login button handler. With no network, it builds a title-less OK dialog whose button closes the
 * dialog and opens wireless settings. With a network, it runs the screen's input check and, if
 * that check passes, starts the logging-in activity for a result.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.util.AppUtils;

final class LoginButtonListener
    implements android.view.View.OnClickListener
{

    LoginButtonListener(login login)
    {
        this.login = login;
    }

    public final void onClick(View view)
    {
        // The network check comes first, so input is not checked at all while offline.
        if(!AppUtils.isNetworkAvailable(login))
        {
            login login1 = login;
            View view1 = LayoutInflater.from(login1).inflate(R.layout.ok_dialog, null, false);
            final Dialog dialog = new Dialog(login1, R.style.Dialog);
            // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before
            // setContentView or the framework throws.
            dialog.requestWindowFeature(1);
            dialog.setContentView(view1);
            dialog.findViewById(R.id.ok_dlg_ok).setOnClickListener(new LoginDialogConfirmListener(login1, dialog));
            ((TextView)dialog.findViewById(R.id.ok_dlg_title)).setText("提示");
            ((TextView)dialog.findViewById(R.id.ok_dlg_text)).setText("没有可用的网络,请开启GPRS或WIFI网络连接!");
            dialog.show();
        }
        else
        if(login.checkLoginInput())
        {
            // Reached only when checkLoginInput passes. The result returns under request code 1.
            Intent intent = new Intent(login, LoginingActivity.class);
            login.startActivityForResult(intent, 1);
            return;
        }
    }

    private login login;
}
