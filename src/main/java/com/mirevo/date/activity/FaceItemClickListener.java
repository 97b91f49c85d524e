/*
 * Inserts a tapped emotion into the chat input. The adapter's text for that position is wrapped in
 * an [I:0:...] tag. An image span built from the matching drawable covers the whole tag, so the
 * field shows the picture while its underlying text keeps the tag.
 */
package com.mirevo.date.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class FaceItemClickListener implements AdapterView.OnItemClickListener {
  private ChatActivity activity;
  private final ArrayAdapter adapter;

  FaceItemClickListener(ChatActivity activity, ArrayAdapter adapter) {
    this.activity = activity;
    this.adapter = adapter;
  }

  public final void onItemClick(
      AdapterView parent, View v, int position, long id) {
    
    int cursor = this.activity.inputEdit.getSelectionStart();
    this.activity.inputEdit.getSelectionEnd();
    CharSequence _value = ((CharSequence) adapter.getItem(position));
    String temp = "[I:0:" + _value + "]";
    SpannableString localSpannableString = new SpannableString(temp);
    // Drawables are numbered from 1 and grid positions from 0, so position 0 maps to face1 and
    // position 4 maps to face5.
    String fileName = "face" + (position + 1);
    Resources resource = activity.getResources();
    // The drawable is looked up by name in the app package; when no such faceN drawable exists
    // this returns 0.
    int id_ = resource.getIdentifier(fileName,"drawable", "com.mirevo.date");

    Drawable drawable = resource.getDrawable(id_);
    // The drawable needs bounds before the span can draw it, and the intrinsic size keeps the icon
    // at its natural dimensions.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
        .getIntrinsicHeight());
    localSpannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, temp
        .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    // The tag is inserted at the selection start, so any selected text is kept and ends up after
    // the tag.
    this.activity.inputEdit.getText().insert(cursor, localSpannableString);
  }
}
