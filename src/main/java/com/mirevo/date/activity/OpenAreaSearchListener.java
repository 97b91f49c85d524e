package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the area search screen with the current province, city, age filter and gender as extras. A
 * result is expected back under request code 1, so the choice can return to the nearby screen.
 */
final class OpenAreaSearchListener implements android.view.View.OnClickListener
{

    OpenAreaSearchListener(NearByPeopleActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Intent it = new Intent(activity, SearchByAreaActivity.class);
        it.putExtra("province", activity.province);
        it.putExtra("city", activity.city);
        it.putExtra("age", activity.ageFilter);
        it.putExtra("gender", activity.gender);

        activity.startActivityForResult(it, 1);
    }

    private NearByPeopleActivity activity;

}
