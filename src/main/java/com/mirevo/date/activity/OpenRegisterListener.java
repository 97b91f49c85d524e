package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;

/**
 * Starts the registration screen from the login screen. No result is requested, so the login
 * screen gets no callback when registration ends.
 */
final class OpenRegisterListener implements android.view.View.OnClickListener
{
    OpenRegisterListener(login login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        Intent intent = new Intent(login, RegisterActivity.class);
        login.startActivity(intent);
    }

    private login login;
}
