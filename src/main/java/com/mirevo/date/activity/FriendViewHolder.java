/*
 * Groups an avatar image and three text views that describe one friend row.
 */
package com.mirevo.date.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class FriendViewHolder {

    ImageView avatar;
    TextView nameText;
    TextView ageText;
    TextView signText;

    FriendViewHolder() {
    }
}
