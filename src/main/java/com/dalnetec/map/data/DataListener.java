package com.dalnetec.map.data;

import android.graphics.PointF;

import java.util.Set;

/**
 * Told which items of a map layer the user touched. T is the item type, D the kind of extra data
 * the listener may fetch for them.
 */
public interface DataListener<T, D> {
	/** @param screenPoint where the touch was; items may be empty */
	void touched(PointF screenPoint, Set<T> items);
}
