package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Click handler that opens the current first-sight user's home page, without asking for a result.
 * An empty uin returns early; any other value must parse as a decimal integer or parseInt throws.
 */
final class OpenHomeTapListener implements android.view.View.OnClickListener
{

    OpenHomeTapListener(FirstSightActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        if(activity.uin.equalsIgnoreCase(""))
        {
            return;
        } else
        {
            Intent i = new Intent(activity, LookMyHomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("UIN", Integer.parseInt(activity.uin));
            i.putExtras(bundle);
            activity.startActivity(i);
            return;
        }
    }

    private FirstSightActivity activity;
}
