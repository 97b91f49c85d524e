/*
 * Exposes the platform SDK level, parsed once from Build.VERSION.SDK when the interface
 * initializes.
 */
package com.mirevo.date.callback;

import android.os.Build;

public interface BuildInfo {
	public static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
}
