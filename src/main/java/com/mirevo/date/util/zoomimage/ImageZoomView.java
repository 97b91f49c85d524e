/*
 * Draws the part of a bitmap that a ZoomState picks, scaled to fill the view without distorting
 * the bitmap. The view observes the state, so each notifyObservers after a real change calls
 * update and redraws. aspectRatio is the bitmap's width-to-height ratio divided by the view's.
 * setImage and onLayout keep it current, and onDraw uses it to build its rectangles.
 */
package com.mirevo.date.util.zoomimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * 图片显示VIEW
 */
@SuppressWarnings("deprecation")
public class ImageZoomView extends View implements Observer {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private Bitmap image;

    private final Rect src = new Rect();
    private final Rect dst = new Rect();

    private float aspectRatio;

    private com.mirevo.date.util.zoomimage.ZoomState zoomState;

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置缩放状态
     */
    public final void setZoomState(com.mirevo.date.util.zoomimage.ZoomState state) {
        // Detaches from the previous state so that state no longer triggers redraws. state must
        // not be null, since addObserver is called on it.
        if (zoomState != null)
            zoomState.deleteObserver(this);

        zoomState = state;
        zoomState.addObserver(this);

        invalidate();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null && zoomState != null) {
            final int vWidth = getWidth();
            final int vHeight = getHeight();

            final int bWidth = image.getWidth();
            final int bHeight = image.getHeight();

            final float cX = zoomState.getOffsetX();
            final float cY = zoomState.getOffsetY();
            final float sWidth = zoomState.getScaledWidth(aspectRatio);
            final float sHeight = zoomState.getScaledHeight(aspectRatio);

            // These are screen pixels per bitmap pixel. Example: with a 400x800 view, an 800x800
            // bitmap and scale 1, aspectRatio is 2, sWidth is 1 and sHeight is 0.5, so xScale and
            // yScale are both 0.5.
            final float xScale = sWidth * vWidth / bWidth;
            final float yScale = sHeight * vHeight / bHeight;

            // The source window is centred on the offset point and spans as many bitmap pixels as
            // fit in the view. In the example, src runs from 0,-400 to 800,1200.
            src.left = (int) (cX * bWidth - vWidth / (2 * xScale));
            src.top = (int) (cY * bHeight - vHeight / (2 * yScale));
            src.right = (int) (src.left + vWidth / xScale);
            src.bottom = (int) (src.top + vHeight / yScale);

            dst.left = getLeft();
            dst.top = getTop();
            dst.right = getRight();
            dst.bottom = getBottom();

            // Any overflow past the bitmap is cut from src, and the same span in screen pixels is
            // cut from dst. In the example, 400 rows overflow at both top and bottom, so dst loses
            // 200 pixels at each end and leaves a 400-pixel band.
            if (src.left < 0) {
                dst.left += -src.left * xScale;
                src.left = 0;
            }
            if (src.right > bWidth) {
                dst.right -= (src.right - bWidth) * xScale;
                src.right = bWidth;
            }
            if (src.top < 0) {
                dst.top += -src.top * yScale;
                src.top = 0;
            }
            if (src.bottom > bHeight) {
                dst.bottom -= (src.bottom - bHeight) * yScale;
                src.bottom = bHeight;
            }

            canvas.drawBitmap(image, src, dst, paint);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    public void update(Observable observable, Object data) {
        invalidate();
    }

    /**
     * 根据图片宽高，控件宽高计算缩放比例
     */
    private void updateAspectRatio() {
        // If the view has zero size, 0/0f is NaN and so is the result; onLayout recomputes it once
        // sizes are set.
        if (image != null)
            aspectRatio = image.getWidth() / (float) image.getHeight() / (getWidth() / (float) getHeight());
    }

    /**
     * 设置显示的图片
     */
    public final void setImage(Bitmap bitmap) {
        image = bitmap;
        updateAspectRatio();
        invalidate();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateAspectRatio();
    }
}
