/*
 * Hides the login screen's account selector when a touch gesture starts.
 */
package com.mirevo.date.activity;

import android.view.MotionEvent;
import android.view.View;

final class HideOnTouchListener implements android.view.View.OnTouchListener
{

    HideOnTouchListener(login login)
    {
        this.login = login;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        int i = motionevent.getAction();
        // Action 0 is ACTION_DOWN; later moves and ups leave the visibility alone.
        if(i == 0)
        {
            login.accountSelector.setVisibility(View.INVISIBLE);
        }
        // Returning false leaves the event unconsumed, so the touched view still runs its own
        // touch handling.
        return false;
    }

    private login login;
}
