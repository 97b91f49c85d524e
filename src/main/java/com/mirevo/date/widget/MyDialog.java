package com.mirevo.date.widget;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base of the dialog activities. While one is open, the "dialog_canel" broadcast that
 * BaseActivity sends closes it with result 2.
 */
public class MyDialog extends Activity {
	private DismissReceiver dismissReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dismissReceiver = new DismissReceiver(this);
		registerReceiver(dismissReceiver, new IntentFilter("dialog_canel"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(dismissReceiver);
		super.onDestroy();
	}
}
