/*
 * Supplies gallery cells for a list of photo maps. Each cell is a fresh ImageView that shows a
 * frame drawable as a placeholder. ImageLoader is then given the entry's "purl_small" URL to
 * display in that view. Items are identified by position alone.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mirevo.date.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class GalleryImageAdapter extends BaseAdapter {
	private Context context;
	private ImageSwitcher1 switcher;
	private ArrayList images;

	public GalleryImageAdapter(ImageSwitcher1 switcher, Context context,
			ArrayList images) {
		this.switcher = switcher;
		this.context = context;
		this.images = images;
	}

	@Override
	public final int getCount() {
		return images.size();
	}

	@Override
	public final Object getItem(int position) {
		// The item is its boxed position, not the map, so callers read data from images directly.
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used, so a new view is created on every call.
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(switcher.getResources().getDrawable(
				R.drawable.picture_frame));
		HashMap map = (HashMap) images.get(position);
		String url = (String) map.get("purl_small");
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		com.mirevo.date.util.ImageLoader.display(url, imageView, switcher);
		return imageView;
	}
}
