/*
 * Starts a first-sight round while the activity still has chances left. At zero or below it shows
 * a toast saying today's chances are used up and to come back tomorrow.
 */
package com.mirevo.date.activity;

import android.view.View;

import com.mirevo.date.util.AppUtils;

final class CheckChanceClickListener implements android.view.View.OnClickListener
{

    CheckChanceClickListener(FirstSightActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View arg0)
    {
        if(activity.leftCount > 0)
        {
            activity.sightManager.startFace(activity, activity.uin);
        } else
        {
            AppUtils.showToast(activity, "今天的机会已经用完，明天再来吧。");
        }
    }

    private FirstSightActivity activity;
}
