/*
 * Inserts the picked emoji into the comment box as a bracketed text token. An ImageSpan covers the
 * whole token, so it shows as one picture. The picture comes from a face drawable numbered by the
 * grid position.
 */
package com.mirevo.date.activity;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class SaySayEmojiItemClickListener implements AdapterView.OnItemClickListener {
	private SaySayWriteActivity activity;
	private final ArrayAdapter adapter;
	
	SaySayEmojiItemClickListener(SaySayWriteActivity mActivity, ArrayAdapter adp){
		this.activity = mActivity;
		this.adapter = adp;
	}
	
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		int start = activity.commentEdit.getSelectionStart();    
		int end = activity.commentEdit.getSelectionEnd();    
		CharSequence name = (CharSequence) adapter.getItem(position);
		// For example, an item named smile gives the token [I:0:smile], so the plain text still
		// names the choice.
		String text = "[I:0:" + name + "]";
		SpannableString spannableString = new SpannableString(text);
		
		// Drawable numbers are 1-based: position 0 maps to face1. getIdentifier returns 0 when no
		// such drawable exists, and getDrawable then fails.
		int resId = activity.getResources().getIdentifier("face" + (position+1), "drawable", "com.mirevo.date");
		Drawable drawable = activity.getResources().getDrawable(resId);
		// An ImageSpan needs bounds set, or the image has no size; here the drawable is given its
		// intrinsic size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		// The span covers the whole token, so it shows as one image. EXCLUSIVE_EXCLUSIVE keeps
		// text typed at either edge from joining the span.
		spannableString.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Inserts at the selection start; any text selected up to end stays in place.
		activity.commentEdit.getText().insert(start, spannableString);
	}
}
