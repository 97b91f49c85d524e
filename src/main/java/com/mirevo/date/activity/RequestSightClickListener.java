package com.mirevo.date.activity;

import android.view.View;

import com.mirevo.date.util.AppUtils;

/**
 * Starts loading first-sight names from the activity's current offset, then shows a progress
 * dialog straight after the load is started.
 */
final class RequestSightClickListener implements android.view.View.OnClickListener
{

    RequestSightClickListener(FirstSightActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View arg0)
    {
        activity.sightManager.startNameLoad(activity, activity.offset);
        AppUtils.showProgressDialog(activity, null);
    }

    private FirstSightActivity activity;
}
