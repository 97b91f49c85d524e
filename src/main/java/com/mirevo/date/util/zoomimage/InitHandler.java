/*
 * Runs when any message arrives. It gives the bitmap to the view, creates the ZoomState shared by
 * the view and a new touch listener, and centres the image at scale 1.
 */
package com.mirevo.date.util.zoomimage;

import android.os.Handler;
import android.os.Message;

/**
 * 初始化WIDGET
 *
 */
final class InitHandler extends Handler {
    private ImageZoomActivity activity;

    InitHandler(ImageZoomActivity act) {
        super();
        activity = act;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 设置图片对应的bitmap，并刷新
        activity.zoomView.setImage(activity.bitmap);

        // 生成描述图片缩放状态的类
        activity.zoomState = new com.mirevo.date.util.zoomimage.ZoomState();
        activity.zoomView.setZoomState(activity.zoomState);

        // 触屏事件监听器
        activity.touchListener = new ZoomTouchListener();
        activity.touchListener.setZoomState(activity.zoomState);
        // 设置zoomView的触屏事件监听器
        activity.zoomView.setOnTouchListener(activity.touchListener);

        // A new ZoomState holds zeros, so each setter marks a change and the single
        // notifyObservers redraws the view that is already registered.
        activity.zoomState.setOffsetX(.5f);
        activity.zoomState.setOffsetY(.5f);
        activity.zoomState.setScale(1f);
        activity.zoomState.notifyObservers();
    }
}
