package com.dalnetec.map;

import android.graphics.PointF;

/**
 * A layer that takes gestures before the map does; each call returns whether it used the gesture.
 */
public interface InteractiveLegacyLayer extends LegacyLayer {
	boolean showPress(float x, float y, PointF mapPoint);

	boolean handleLongPress(PointF mapPoint, PointF screenPoint);

	boolean handleUpGesture(float x, float y);

	boolean handleScrollGesture(float x1, float y1, float x2, float y2, PointF mapPoint1, PointF mapPoint2, float distanceX, float distanceY);

	boolean handleTwoFingerTouch(PointF mapPoint1, PointF mapPoint2, PointF screenPoint1, PointF screenPoint2, PointF latLon1, PointF latLon2);
}
