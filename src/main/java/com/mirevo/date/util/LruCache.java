package com.mirevo.date.util;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ImageLoader's hard cache: at most 10 bitmaps in insertion order (ImageLoader re-inserts on a
 * hit). The eldest moves to ImageLoader.softCache when an 11th comes in.
 */
final class LruCache extends LinkedHashMap {
	private static final int CAPACITY = 10;

	LruCache(ImageLoader loader) {
		super(CAPACITY / 2, 0.75f, false);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		if (size() > CAPACITY) {
			ImageLoader.softCache.put(eldest.getKey(), new SoftReference(eldest.getValue()));
			return true;
		}
		return false;
	}
}
