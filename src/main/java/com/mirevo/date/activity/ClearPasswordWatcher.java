/*
 * Empties the login screen's password field after every change to the watched text, including
 * deletions. Any edit to that field therefore forces the password to be typed again.
 */
package com.mirevo.date.activity;

import android.text.Editable;

final class ClearPasswordWatcher
    implements android.text.TextWatcher
{

    ClearPasswordWatcher(login login)
    {
        this.login = login;
    }

    public final void afterTextChanged(Editable arg0)
    {
        login.passwordEdit.getText().clear();
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    private login login;
}
