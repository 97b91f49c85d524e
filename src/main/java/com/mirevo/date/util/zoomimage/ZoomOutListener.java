/*
 * Zoom-out button handler. Each click lowers the shared scale by 0.25 and notifies observers so
 * the view redraws.
 */
package com.mirevo.date.util.zoomimage;

import android.view.View;

/**
 * 缩放显示的减少图片
 *
 */
final class ZoomOutListener implements View.OnClickListener{
	private ImageZoomActivity activity;

	ZoomOutListener(ImageZoomActivity act){
		this.activity = act;
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View v) {
		final float scale = activity.zoomState.getScale() - 0.25f;
		// Keeps the scale positive: at 0.25 the click is ignored, because the result would be 0.
		if (scale <= 0f) {
			return;
		}
		activity.zoomState.setScale(scale);
		activity.zoomState.notifyObservers();
	}	
}
