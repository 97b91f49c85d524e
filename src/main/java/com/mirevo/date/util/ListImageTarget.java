package com.mirevo.date.util;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * For list rows, which are recycled: the bitmap goes to whichever row view now carries the url as
 * its tag, if any.
 */
final class ListImageTarget implements BitmapCallback {
	private final ImageView view;
	private final ListView list;

	ListImageTarget(ImageView view, ListView list) {
		this.view = view;
		this.list = list;
	}

	public void onBitmapLoaded(Bitmap bitmap, String url) {
		ImageView target = url.equals(view.getTag()) ? view : (ImageView) list.findViewWithTag(url);
		if (target != null) {
			target.setImageBitmap(bitmap);
		}
	}
}
