/*
 * Resolves image URLs to bitmaps. It checks two caches first, a per-instance LruCache map and a
 * static map of soft references, then DataManager, and finally a background task from TaskManager.
 * The display methods tag the target view with its URL and pass a target wrapper as the callback,
 * so the bitmap can be delivered whether it is found at once or arrives later from a task.
 */
package com.mirevo.date.util;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirevo.date.DataManager;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.ImageLoadTask;
import com.mirevo.date.task.TaskManager;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageLoader {
	private static ImageLoader instance;
	/**
	 * Values are SoftReference objects keyed by URL; a reference cleared by the garbage collector
	 * is removed when getFromCache finds it.
	 */
	static final ConcurrentHashMap softCache;
	private final HashMap memoryCache;
	private Bitmap currentBitmap = null;

	static {
		softCache = new ConcurrentHashMap(5);
	}

	public ImageLoader() {
		// Every read and write of this map below locks on the map itself.
		this.memoryCache = new LruCache(this);
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public final void clearCache() {
		this.memoryCache.clear();
		softCache.clear();
	}

	private void loadBitmap(String url, BitmapCallback callback,
			boolean highPriorityRequest, MapListener callbackObject) {
		Bitmap mBitmap = getFromCache(url);
		if (mBitmap == null) {
			mBitmap = DataManager.getInstance().loadBitmap(url);
		}

		// A bitmap found anywhere is put back in the memory cache before the callback, so a
		// soft-cache or DataManager hit becomes a memory hit next time.
		if (mBitmap != null) {
			putInCache(url, mBitmap);
			callback.onBitmapLoaded(mBitmap, url);
		} else if (highPriorityRequest) {
			// start a new task right away
			TaskManager.getInstance().startHeadImage(callbackObject, callback,
					url);
		}

		else {
			// find a running task with the same url
			ImageLoadTask task = TaskManager.getInstance().findTask(
					callbackObject, url);
			// Attaching the callback to an existing task avoids a second download for the same
			// URL; high-priority requests skip this lookup and always start a new task.
			if (task != null) {
				task.setCallback(callback);
			} else {
				// open a new task
				TaskManager.getInstance().startHeadImage(callbackObject,
						callback, url);
			}
		}
	}

	public final void putInCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (memoryCache) {
				this.memoryCache.put(url, bitmap);
			}
		}
	}

	private Bitmap getFromCache(String url) {
		synchronized (this.memoryCache) {
			final Bitmap bitmap = (Bitmap) memoryCache.get(url);
			if (bitmap != null) {
				// control the lru order
				memoryCache.remove(url);
				memoryCache.put(url, bitmap);
				return bitmap;
			}
		}

		final SoftReference softRef = (SoftReference) softCache.get(url);
		if (softRef != null) {
			final Bitmap bitmap = (Bitmap) softRef.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				// clean the item that is soft referenced
				softCache.remove(url);
				return null;
			}
		} else {
			return null;
		}
	}

	public static Bitmap getBitmap(String url) {
		Bitmap mBitmap = getInstance().getFromCache(url);
		// getBitmap does not cache what DataManager returns, and it returns null when neither
		// source has the image.
		if (mBitmap == null) {
			mBitmap = DataManager.getInstance().loadBitmap(url);
			return mBitmap;
		} else {
			return mBitmap;
		}
	}

	public static void display(String url, ImageView headView,
			MapListener callbackObject) {
		// A null URL returns before the view is tagged or any load starts.
		if (url == null)
			return;
		headView.setTag(url);
		getInstance().loadBitmap(url, new ImageViewTarget(headView), true,
				callbackObject);
	}

	public static void displayInList(String url,
			ListView listView, ImageView mediaView,
			boolean highPriorityRequest, MapListener callbackObject) {
		if (url == null)
			return;
		mediaView.setTag(url);
		getInstance().loadBitmap(url,
				new ListImageTarget(mediaView, listView), highPriorityRequest,
				callbackObject);
	}
	
}
