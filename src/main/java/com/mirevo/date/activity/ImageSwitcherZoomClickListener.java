/*
 * On a tap, takes the bitmap from the clicked view's background and opens ImageZoomActivity with
 * that bitmap in the BitmapImage extra.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;

import com.mirevo.date.util.zoomimage.ImageZoomActivity;

//ImageSwitcher的图片点击放大事件监听器
final class ImageSwitcherZoomClickListener implements OnClickListener {
	ImageSwitcherZoomClickListener(ImageSwitcher1 switcher) 
    {
    	this.switcher = switcher;
    }
	
	public final void onClick(View v) {	
		//去其它界面
		Drawable db = v.getBackground();
		// The background must be a BitmapDrawable; any other drawable type throws
		// ClassCastException here.
		BitmapDrawable  bd = (BitmapDrawable)db;
		Bitmap bm = bd.getBitmap();
		
		Intent in = new Intent(switcher, ImageZoomActivity.class); 
	 	// The Bitmap goes into the Intent as a Parcelable extra.
	 	in.putExtra("BitmapImage", bm);  
	 	switcher.startActivity(in); 
	}
	
	private ImageSwitcher1 switcher;
}
