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
        // Delegates to onAccountButtonClick on the login screen.
        login.onAccountButtonClick();
    }

    private login login;
}
