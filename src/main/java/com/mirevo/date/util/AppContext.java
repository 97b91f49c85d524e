package com.mirevo.date.util;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the application context, taken from the activity that last came to the front.
 */
public final class AppContext {
	private static AppContext instance = null;
	private Context context = null;

	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		this.context = activity.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
