/*
 * Shows the post-viewing layout without a title bar; it holds no state and loads no data.
 */
package com.mirevo.date.activity;

import android.os.Bundle;
import android.view.Window;

import com.mirevo.date.R;

/**
 * 说说查看界面
 *
 */
public class SaySayLookActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.saysaylook);
	}

}
