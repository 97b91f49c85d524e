package com.mirevo.date.activity;

import android.view.View;

/**
 * Click handler that asks the nearby people screen to reload its user list through refreshUsers.
 */
final class NearByRefreshListener implements android.view.View.OnClickListener
{

    NearByRefreshListener(NearByPeopleActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.refreshUsers();
    }

    private NearByPeopleActivity activity;
}
