package com.mirevo.date.activity;

import android.text.Editable;

final class LoginTextWatcher
    implements android.text.TextWatcher
{

    LoginTextWatcher(login login)
    {
        this.login = login;
    }

    public final void afterTextChanged(Editable arg0)
    {
        // Matching runs only when accountTextChangeEnabled is set. The input state is refreshed after every edit.
        if(login.accountTextChangeEnabled)
        {
            login.matchAccount();
        }
        login.updateInputState();
    }

    public final void beforeTextChanged(CharSequence s, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence s, int i, int j, int k)
    {
    }

    private login login;
}
