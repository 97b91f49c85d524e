package com.mirevo.date.activity;

import android.view.View;

/**
 * Click handler that opens the drop-down list of the end-age input on the age search screen.
 */
final class ShowAgeEndDropdownListener
    implements android.view.View.OnClickListener
{

    ShowAgeEndDropdownListener(SearchByAgeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.endAgeInput.showDropDown();
    }

    private SearchByAgeActivity activity;
}
