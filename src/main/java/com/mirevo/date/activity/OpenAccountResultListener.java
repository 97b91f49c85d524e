package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the home page of the account shown on the search result screen. It puts result.uin
 * straight into the UIN extra rather than into a Bundle.
 */
final class OpenAccountResultListener
    implements android.view.View.OnClickListener
{

    OpenAccountResultListener(SearchByAccountResult result)
    {
        this.result = result;
    }

    public final void onClick(View v)
    {
        Intent intent = new Intent(result, LookMyHomeActivity.class);
        intent.putExtra("UIN", result.uin);
        result.startActivity(intent);
    }

    private SearchByAccountResult result;
}
