/*
 * Holds one mail row's avatar and three text views.
 */
package com.mirevo.date.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class MailViewHolder {
	ImageView image;
	TextView nameView;
	TextView ageView;
	TextView uinView;
}
