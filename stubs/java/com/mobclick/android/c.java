// Stand-in for the analytics SDK, which is not served: only the members the app calls.
// It records nothing and sends nothing.
package com.mobclick.android;

import android.content.Context;

public class c {
	public static void c(Context context) {
	}
}
