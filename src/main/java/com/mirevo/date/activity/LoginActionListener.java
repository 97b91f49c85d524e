/*
 * Click handler on the login screen that opens the list of saved accounts by calling back into the
 * login activity.
 */
package com.mirevo.date.activity;

import android.view.View;

final class LoginActionListener implements android.view.View.OnClickListener
{
    LoginActionListener(login login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        // Delegates to showAccountSelector on the login screen.
        login.showAccountSelector();
    }

    private login login;
}
