package com.mirevo.date.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the bitmap only while the view still carries the url as its tag.
 */
final class ImageViewTarget implements BitmapCallback {
	private final ImageView view;

	ImageViewTarget(ImageView view) {
		this.view = view;
	}

	public void onBitmapLoaded(Bitmap bitmap, String url) {
		if (url.equals(view.getTag())) {
			view.setImageBitmap(bitmap);
		}
	}
}
