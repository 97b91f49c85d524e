/*
 * Callback that receives a loaded bitmap together with the URL it came from.
 */
package com.mirevo.date.util;

import android.graphics.Bitmap;

/**
 * 用于异步下载图片时的回调时使用。
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap, String url);
}
