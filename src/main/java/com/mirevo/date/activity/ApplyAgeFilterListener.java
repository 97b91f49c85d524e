/*
 * Returns the chosen age range to the calling screen. On click it packs the screen name and both
 * age inputs, as typed, into an intent, then finishes with a result.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ApplyAgeFilterListener implements android.view.View.OnClickListener
{

    ApplyAgeFilterListener(SearchByAgeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Intent i = new Intent(activity, NearByPeopleActivity.class);
        Bundle data = new Bundle();
        data.putString("name", "SearchByAgeActivity");
        data.putString("ageStart", activity.startAgeInput.getText()
            .toString());
        data.putString("ageEnd", activity.endAgeInput.getText().toString());
        i.putExtras(data);
        // -1 is RESULT_OK. An empty age field arrives as an empty string.
        activity.setResult(-1, i);
        activity.finish();
    }

    private SearchByAgeActivity activity;
}
