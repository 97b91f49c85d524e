/*
 * RelativeLayout that watches touch events on their way to its children. A horizontal fling
 * becomes a call on flingCallback: right-to-left calls onAccept, left-to-right calls onIgnore.
 * flingCallback must be set before the first fling.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 定义手势监听器
 */
class FlingLayout extends RelativeLayout implements GestureDetector.OnGestureListener
{
	private Context context = null;
	FriendActionCallback flingCallback = null;
	private GestureDetector gestureDetector = null;

	public FlingLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		gestureDetector = new GestureDetector(this);
	}

	public FlingLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		gestureDetector = new GestureDetector(this);
	}

	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	public void onLongPress(MotionEvent e)
	{
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	public void onShowPress(MotionEvent e)
	{
	}

	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * Start x minus end x decides the direction. For example, 200 to 150 gives 50, above 30, so it
	 * accepts. A difference inside ±30 triggers nothing.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// 这里的30为判定滑动的门槛
		if ((e1.getX() - e2.getX()) > 30)
		{
			// 右->左
			flingCallback.onAccept();
		}
		else if ((e1.getX() - e2.getX()) < -30)
		{
			// 左->右
			flingCallback.onIgnore();
		}
		return true;
	}

	/**
	 * Only feeds the detector. Returning false means children still receive every event.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		gestureDetector.onTouchEvent(ev);
		return false;
	}
}
