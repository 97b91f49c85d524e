/*
 * Zoom-in button handler. Each click raises the shared scale by 0.25, for example from 1.0 to
 * 1.25, with no upper limit, then notifies observers so the view redraws.
 */
package com.mirevo.date.util.zoomimage;

import android.view.View;

/**
 * 缩放显示的增大图片
 *
 */
final class ZoomInListener implements View.OnClickListener{
	private ImageZoomActivity activity;

	ZoomInListener(ImageZoomActivity act){
		this.activity = act;
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View v) {
		final float scale = activity.zoomState.getScale() + 0.25f;
		activity.zoomState.setScale(scale);
		activity.zoomState.notifyObservers();
	}	
}
