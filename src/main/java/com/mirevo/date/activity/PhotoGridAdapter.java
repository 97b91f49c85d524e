/*
 * Grid adapter for the photo list. Each cell's bitmap comes from the "photo" entry of its row map,
 * with a placeholder when it is null. Every cell is made long-clickable and gets a
 * PhotoLongClickListener that points back to this adapter.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.mirevo.date.R;

import java.util.HashMap;
import java.util.List;

final class PhotoGridAdapter extends SimpleAdapter {
	private List photos; 
	final PhotoListActivity activity;
	
	public PhotoGridAdapter(PhotoListActivity mActivity, Context con, 
			List data, String[] from, int[] to) {
		super(con, data, R.layout.photomanage_grid_item, from, to);
		this.activity = mActivity;
		// Keeps the same list given to super, so the bitmap read in getView matches the row
		// SimpleAdapter bound.
		photos = data; 
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		View v = super.getView(position, convertView, parent);
		v.setLongClickable(true);
		ImageView imageView = (ImageView) v.findViewById(R.id.ImageView_userphoto); 
		HashMap map = (HashMap) photos.get(position); 
		Bitmap bitmap = (Bitmap) map.get("photo"); 
		// A null "photo" entry shows the default drawable instead of leaving the recycled cell's
		// old image.
		if (bitmap == null) 
			imageView.setImageResource(R.drawable.image_female_online); 
		else 
			imageView.setImageBitmap(bitmap); 
		// A new listener is made on every call, recycled views included, and it replaces the
		// earlier one.
		v.setOnLongClickListener(new PhotoLongClickListener(this));
		return v;
	} 
}
