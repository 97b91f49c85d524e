package com.mirevo.date.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MessageListView extends ListView {
	DataCallback listener = null;
	private int lastHeight = 0;
	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int h = b - t;
		lastHeight = h;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// oldw is 0 on the first sizing, so that call is skipped. Shrinking calls onRefresh;
		// growing, or a width-only change, calls onError.
		if (oldw > 0) {
			if (h < oldh) {
				if (listener != null) listener.onRefresh();
			} else {
				if (listener != null) listener.onError();
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
