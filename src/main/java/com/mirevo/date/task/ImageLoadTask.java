/*
 * Loads a bitmap by URL for a BitmapCallback and, on success, hands it to that callback, saves it
 * through DataManager and puts it in the ImageLoader cache under the same URL. A null result or a
 * non-"0" errno goes to retry() instead.
 */
package com.mirevo.date.task;

import android.graphics.Bitmap;

import com.mirevo.date.DataManager;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.BitmapCallback;
import com.mirevo.date.util.BitmapDownloader;
import com.mirevo.date.util.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class ImageLoadTask extends RequestTask {

	/**
	 * Held weakly so a pending download does not keep the callback reachable; once it is
	 * collected, delivery is skipped but the bitmap is still saved and cached.
	 */
	private WeakReference callbackRef;

	/**
	 * Assigned only in buildRequest, so it is null until the task runs; TaskManager.findTask
	 * compares it when looking for a matching load.
	 */
	private String url;

	public ImageLoadTask(MapListener callback) {
		super(callback);
	}

	public final void setCallback(BitmapCallback callback) {
		callbackRef = new WeakReference(callback);
	}

	public final String getUrl() {
		return url;
	}

	@Override
	protected final Map buildRequest(Object... params) {
		Map result = null;
		try {
			// params come from TaskManager.startHeadImage as (bitmapCallback, url); this replaces
			// any reference given earlier to setCallback.
			callbackRef = new WeakReference((BitmapCallback) params[0]);
			url = (String) params[1];
			result = new HashMap();
			Bitmap bmp = BitmapDownloader.fetchBitmap(url);
			if (bmp != null) {
				result.put("errno", "0");
				result.put("headUrl", url);
				result.put("HeadImage", bmp);
			} else {
				result.put("errno", "1");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	protected final Map doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (null == result) {
			retry();
		} else {
			Map m = (Map) result;
			String errno = (String) m.get("errno");
			if (!errno.equals("0")) {
				retry();
			} else if (errno.equals("0")) {
				Bitmap bitmap = (Bitmap) m.get("HeadImage");
				String headUrl = (String) m.get("headUrl");
				if (callbackRef != null) {
					BitmapCallback callback = (BitmapCallback) callbackRef
							.get();
					if (callback != null) {
						callback.onBitmapLoaded(bitmap, headUrl);
					}
				}
				DataManager dataManager = DataManager.getInstance();
				dataManager.saveBitmap(headUrl, bitmap);
				ImageLoader.getInstance().putInCache(headUrl, bitmap);
			}
		}
	}
}
