package com.dalnetec.map;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

/**
 * What map layers and markers draw on.
 */
public interface SurfacePainter {
	void save();

	void restore();

	void rotate(float degrees, float px, float py);

	float getTextHeight(TextPaint paint);

	float getTextWidth(String text, TextPaint paint);

	/** Draws text with its left end at x; centerVertically puts y in the middle of the text. */
	void drawText(String text, float x, float y, TextPaint paint, boolean centerVertically);

	void drawCircle(float cx, float cy, float radius, Paint paint);

	/** Draws rect, moved to point, with rounded corners, at the given alpha. */
	void drawPill(PointF point, RectF rect, float rx, float ry, Paint paint, int alpha);

	/** Draws the bitmap into bounds and returns a handle that can be cached for the next frames. */
	Object drawReusableBitmap(Bitmap bitmap, RectF bounds, Paint paint, int zoomLevel);

	/** Keeps a handle from {@link #drawReusableBitmap} under key. */
	void cacheGLTile(String key, Object handle);

	/** The handle cached under key, or null. */
	Object getMapMarkerDrawable(String key);

	/** Draws a cached handle into bounds. */
	void renderTileInBounds(Object handle, RectF bounds, int zoomLevel);
}
