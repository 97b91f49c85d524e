/*
 * Opens the home page of a tapped nearby user. The id is read from the row's uin text view, not
 * from the adapter data.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mirevo.date.R;

final class NearByItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

    NearByItemClickListener(NearByPeopleActivity activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long arg3)
    {

        TextView tv = (TextView)view.findViewById(R.id.nearby_list_item_uin);
        String uin = (String)tv.getText();
        Intent i = new Intent(activity, LookMyHomeActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs getText to return a String, and Integer.valueOf throws unless that text
        // is a decimal integer.
        bundle.putInt("UIN", Integer.valueOf(uin).intValue());
        i.putExtras(bundle);
        activity.startActivity(i);
    }

    private NearByPeopleActivity activity;
}
