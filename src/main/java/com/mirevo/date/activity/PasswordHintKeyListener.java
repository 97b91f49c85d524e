/*
 * On every key event, restores the password hint when the field is empty.
 */
package com.mirevo.date.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class PasswordHintKeyListener implements View.OnKeyListener {
    private final EditText text;

    private RegisteStep4InitPWDActivity activity;

    PasswordHintKeyListener(RegisteStep4InitPWDActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        String t = text.getText().toString();
        if (t.equals(""))
            text.setHint("请设置密码：");
        // Returning false leaves the key event unconsumed, so the EditText still handles the key
        // normally.
        return false;
    }
}
