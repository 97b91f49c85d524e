/*
 * Plain holder for an account row's head image, name and date views.
 */
package com.mirevo.date.activity;

import android.widget.ImageView;
import android.widget.TextView;

public final class AccountViewHolder
{
    public ImageView head;
    public TextView name;
    public TextView date;

    public AccountViewHolder()
    {
    }
}
