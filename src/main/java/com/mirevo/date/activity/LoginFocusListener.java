/*
 * When the watched field loses focus, this lazily creates the login screen's shared handler and
 * timer, then schedules a task to run 200 ms later. Gaining focus does nothing.
 */
package com.mirevo.date.activity;

import android.view.View;

import java.util.Timer;

final class LoginFocusListener implements android.view.View.OnFocusChangeListener
{

    LoginFocusListener(login login)
    {
        this.login = login;
    }

    public final void onFocusChange(View arg0, boolean focused)
    {
        if(!focused)
        {
            if(login.handler == null)
            {
                login.handler = new HideFocusHandler(this);
            }
            if(login.timer == null)
            {
                login.timer = new Timer("login account timer");
            }
            DelayedMessageTask delayedtask = new DelayedMessageTask(this);
            try
            {
                // If scheduling throws, for example on a cancelled timer, the exception is dropped
                // and no task runs.
                login.timer.schedule(delayedtask, 200L);
            }
            catch(Exception e)
            {}
        }
    }

    final login login;
}
