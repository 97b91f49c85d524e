/*
 * Shows one bitmap full screen and lets the user drag it and zoom it by pinching or with the zoom
 * buttons. The bitmap comes from the launching intent, or from a default drawable if the intent
 * has none. InitHandler then builds the ZoomState that the view, the touch listener and both
 * button listeners share.
 */
package com.mirevo.date.util.zoomimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ZoomControls;

import com.mirevo.date.R;

/**
 * 图片查看界面Activity 可拖动 可放大
 *
 */
public class ImageZoomActivity extends Activity {
    /**
     * 可缩放的imageview
     */
    ImageZoomView zoomView;
    /**
     * 描述图片缩放状态的类
     */
    ZoomState zoomState;
    /**
     * 触屏事件监听器
     */
    ZoomTouchListener touchListener;

    /**
     * 需要展示的图片BIITMAP
     */
    Bitmap bitmap;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zoom_image);

        zoomView = (ImageZoomView) findViewById(R.id.zoomView);

        // 从intent中获取要显示的bitmap
        bitmap = (Bitmap) getIntent().getExtras().get("BitmapImage");

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head_default2);
        }
        // The widget setup runs when the main looper handles this message, which is after onCreate
        // returns, not inside it.
        handler.sendEmptyMessage(0);

        // 设置缩放按钮
        ZoomControls zoomCtrl = (ZoomControls) findViewById(R.id.zoomCtrl);
        zoomCtrl.setOnZoomInClickListener(new ZoomInListener(this));
        zoomCtrl.setOnZoomOutClickListener(new ZoomOutListener(this));
    }

    /**
     * 界面结束周期销毁图片
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * 初始化图片
     */
    private Handler handler = new InitHandler(this);
}
