/*
 * The two touch modes are panning and pinch zooming; ZoomTouchListener starts in PAN.
 */
package com.mirevo.date.util.zoomimage;

/**
 * 缩放状态定义的常量
 */
public enum TouchMode {
	PAN, ZOOM;

}
