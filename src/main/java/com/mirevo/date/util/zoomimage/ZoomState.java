/*
 * Holds the zoom state: the scale, and the point of the bitmap shown at the view's centre, given
 * as fractions of the bitmap's width and height. A setter calls setChanged only when its value
 * actually differs. Callers can therefore run several setters and then one notifyObservers, and
 * Observable informs observers only if something changed.
 */
package com.mirevo.date.util.zoomimage;

import java.util.Observable;

/**
 * 缩放状态定义的类
 *
 */
@SuppressWarnings("deprecation")
public final class ZoomState extends Observable {

    /**
     * 中心点在图像位移 0 与 1 FOR　LEFT 与 RIGHT
     */
    private float offsetX;

    /**
     * 中心点在图像位移 0 ＆1为上下
     */
    private float offsetY;

    /**
     * Zoom scale.
     */
    private float scale;


    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final float getScale() {
        return scale;
    }


    public final void setOffsetX(float offsetX) {
        if (offsetX != this.offsetX) {
            this.offsetX = offsetX;
            setChanged();
        }
    }


    public final void setOffsetY(float offsetY) {
        if (offsetY != this.offsetY) {
            this.offsetY = offsetY;
            setChanged();
        }
    }


    public final void setScale(float scale) {
        if (scale != this.scale) {
            this.scale = scale;
            setChanged();
        }
    }


    /**
     * Gives the fraction of the view's width that the bitmap spans. With aspectRatio 2 and scale
     * 1, this returns 1 and getScaledHeight returns 0.5.
     */
    public final float getScaledWidth(float aspectRatio) {
        return Math.min(scale, scale * aspectRatio);
    }

    public final float getScaledHeight(float aspectRatio) {
        return Math.min(scale, scale / aspectRatio);
    }

}
