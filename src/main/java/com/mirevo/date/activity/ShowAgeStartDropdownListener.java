package com.mirevo.date.activity;

import android.view.View;

/**
 * Click handler that opens the drop-down list of the start-age input on the age search screen.
 */
final class ShowAgeStartDropdownListener
    implements android.view.View.OnClickListener
{

    ShowAgeStartDropdownListener(SearchByAgeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View arg0)
    {
        activity.startAgeInput.showDropDown();
    }

    private SearchByAgeActivity activity;
}
