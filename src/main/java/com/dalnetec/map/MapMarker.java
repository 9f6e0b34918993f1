package com.dalnetec.map;

/**
 * Something drawn at a map point. x and y are map pixels at scale 1; the marker shows while
 * minScale < scale <= maxScale.
 */
public abstract class MapMarker {
	public float x;
	public float y;
	public float minScale = 0f;
	public float maxScale = Float.MAX_VALUE;

	public MapMarker(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getMinScale() {
		return minScale;
	}

	public float getMaxScale() {
		return maxScale;
	}

	/** Draws at the screen point drawX, drawY, turned by rotation degrees. */
	public abstract void draw(SurfacePainter painter, int alpha, float drawX, float drawY, float rotation);
}
