/*
 * Shows the cover layout without a title bar and, after a 2000 ms delay on the activity's handler,
 * runs CoverStartRunnable. While it is shown, the back key is consumed. Any new intent delivered
 * to it finishes the activity.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.mirevo.date.R;

public class cover extends BaseActivity {
	private Handler handler = new Handler();
	private Runnable startRunnable = new CoverStartRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.mobclick.android.c.c(this);
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cover);

		handler.postDelayed(startRunnable, 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else { // 如果不是back键正常响应
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		finish();
	}

}
