/*
 * Turns touches on the zoom view into changes of a shared ZoomState. With one pointer it pans,
 * subtracting the move as a fraction of the view's size from the offsets. With two pointers it
 * zooms, scaling by the change in finger distance relative to the last distance.
 */
package com.mirevo.date.util.zoomimage;

import android.view.MotionEvent;
import android.view.View;

/**
 * 控件触屏事件监听器
 */
public final class ZoomTouchListener implements View.OnTouchListener {

    /**
     * 缩放状态定义的类
     */
    private com.mirevo.date.util.zoomimage.ZoomState zoomState;
    /**
     * 缩放状态
     */
    private TouchMode touchMode = TouchMode.PAN;
    /**
     * 单击事件X ，Y坐标
     */
    private float lastX, lastY;
    /**
     * 上次两指之间的距离
     */
    private float pinchDistance;

    /**
     * 设置触屏事件的缩放状态
     */
    public final void setZoomState(com.mirevo.date.util.zoomimage.ZoomState state) {
        zoomState = state;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int pointCount = event.getPointerCount();

        if (pointCount == 1) {
            float x = event.getX();
            float y;

            switch (action) {
                // 按下时记录事件坐标
                case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    y = event.getY();
                    lastY = y;
                    break;

                case MotionEvent.ACTION_MOVE: {

                    y = event.getY();

                    // 计算发生的移动X ，Y
                    float dx = (x - lastX) / v.getWidth();
                    // Example: a 100-pixel drag to the right in a 400-pixel-wide view gives dx
                    // 0.25, so offsetX drops from 0.5 to 0.25 and the picture follows the finger.
                    float dy = (y - lastY) / v.getHeight();

                    // 将位移更新到zoomState
                    zoomState.setOffsetX(zoomState.getOffsetX() - dx);
                    zoomState.setOffsetY(zoomState.getOffsetY() - dy);
                    zoomState.notifyObservers();

                    // Storing the new point makes each move relative to the previous event, not to
                    // the press.
                    lastX = x;
                    lastY = y;
                    break;
                }
            }
        }

        if (pointCount == 2) {
            // getX/getY take a pointer index, not a pointer id
            float x = event.getX(0);
            float y = event.getY(0);

            float x_ = event.getX(1);
            float y_ = event.getY(1);

            // 计算发生两两手指缩放距离
            float newPinchDistance = (float) Math.pow(Math.pow(x - x_, 2) + Math.pow(y - y_, 2), 0.5);

            switch (action) {
                // 多点缩放
                case 261:
                case MotionEvent.ACTION_POINTER_1_DOWN:
                    pinchDistance = newPinchDistance;
                    break;

                case MotionEvent.ACTION_MOVE: {
                    // Example: fingers moving from 100 to 120 pixels apart give a factor of 0.2,
                    // which multiplies the scale by 5^0.2, about 1.38. Moving back to 100 gives a
                    // factor of -1/6, about 0.76.
                    float pinchScaleFactor = (newPinchDistance - pinchDistance) / pinchDistance;

                    String.valueOf((float) Math.pow(20, pinchScaleFactor));
                    zoomState.setScale(zoomState.getScale() * (float) Math.pow(5, pinchScaleFactor));

                    zoomState.notifyObservers();
                    pinchDistance = newPinchDistance;
                    break;
                }

                // 一个手指抬起时，记录另一个手指的坐标
                case MotionEvent.ACTION_POINTER_UP: {
                    // After a finger lifts, the last pan point is set to a finger's position, so
                    // the next one-pointer move does not jump.
                    lastX = x_;
                    lastY = y_;
                    break;
                }
                case 262: {
                    lastX = x;
                    lastY = y;
                    break;
                }
            }
        }
        // Returning true consumes the event, which keeps later move and up events coming to this
        // listener.
        return true;
    }
}
