package com.dalnetec.map;

import android.graphics.PointF;
import android.graphics.RectF;

import com.dalnetec.map.tiling.CanvasTile;

/**
 * A layer of the map renderer. Coordinates are map pixels at the current scale.
 */
public interface LegacyLayer {

	interface Listener {
		/** The layer has something new to show. */
		void needsDisplay(LegacyLayer layer);
	}

	boolean isEnabled();

	void setListener(Listener listener);

	void draw(SurfacePainter painter, RectF visibleRect, float scale);

	/**
	 * @param mapPoint map pixel at scale 1
	 * @return whether the tap event is to be ignored
	 */
	boolean handleTap(PointF mapPoint, PointF screenPoint);

	boolean needsRefresh();

	void refreshContents();

	void setTrackUpAngle(float angle);

	void setVisibleGeometry(RectF visibleRect, float scale, int zoom);

	/** Takes the tiles now visible; returns the area that changed. */
	RectF updateContents(CanvasTile[] tiles);

	void clearCache();

	void scrollDidBegin();

	void scrollDidEnd();

	void zoomDidBegin();

	void zoomDidEnd();
}
