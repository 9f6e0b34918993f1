/*
 * Carries SurfacePainter calls out on one Android Canvas. Reusable handles are the Bitmap objects
 * themselves. drawReusableBitmap returns the bitmap it drew, cacheGLTile stores it in a static
 * map, getMapMarkerDrawable fetches it, and renderTileInBounds draws it again. Every bitmap draw
 * goes through this class's own paint.
 */
package com.dalnetec.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

/**
 * SurfacePainter on an Android canvas. Reusable bitmaps are kept as the bitmaps themselves.
 */
public class CanvasWrapper implements SurfacePainter {
	/**
	 * The map is static, so all wrappers share it; each access locks on the map. Entries are only
	 * added or replaced here.
	 */
	private static final Map<String, Bitmap> sCachedBitmaps = new HashMap<String, Bitmap>();
	private final Canvas mCanvas;
	/**
	 * This anti-aliased paint keeps its default alpha and is used for every bitmap draw here.
	 */
	private final Paint mAlphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CanvasWrapper(Canvas canvas) {
		mCanvas = canvas;
	}

	public Canvas getCanvas() {
		return mCanvas;
	}

	public int getHeight() {
		return mCanvas.getHeight();
	}

	@Override public void save() { mCanvas.save(); }
	@Override public void restore() { mCanvas.restore(); }
	@Override public void rotate(float degrees, float px, float py) { mCanvas.rotate(degrees, px, py); }
	public void rotate(float degrees, int px, int py) { mCanvas.rotate(degrees, px, py); }
	public void translate(float dx, float dy) { mCanvas.translate(dx, dy); }
	public void translate(int dx, int dy) { mCanvas.translate(dx, dy); }
	public void drawRect(RectF rect, Paint paint) { mCanvas.drawRect(rect, paint); }
	public void drawText(String text, float x, float y, Paint paint) { mCanvas.drawText(text, x, y, paint); }

	@Override
	public float getTextHeight(TextPaint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so this gives the full line height; ascent -12 and descent 3 give
		// 15.
		return fm.descent - fm.ascent;
	}

	@Override
	public float getTextWidth(String text, TextPaint paint) {
		return paint.measureText(text);
	}

	@Override
	public void drawText(String text, float x, float y, TextPaint paint, boolean centerVertically) {
		float baseline = y;
		if (centerVertically) {
			Paint.FontMetrics fm = paint.getFontMetrics();
			// With ascent -12 and descent 3, the baseline is y + 4.5, so the text spans y - 7.5 to
			// y + 7.5 around y.
			baseline = y - (fm.ascent + fm.descent) / 2f;
		}
		mCanvas.drawText(text, x, baseline, paint);
	}

	@Override
	public void drawCircle(float cx, float cy, float radius, Paint paint) {
		mCanvas.drawCircle(cx, cy, radius, paint);
	}

	@Override
	public void drawPill(PointF point, RectF rect, float rx, float ry, Paint paint, int alpha) {
		// The paint belongs to the caller, so its alpha is put back after drawing.
		final int oldAlpha = paint.getAlpha();
		paint.setAlpha(alpha);
		// Copying keeps the caller's rect unmoved. The rect acts as a shape offset by point.
		RectF r = new RectF(rect);
		r.offset(point.x, point.y);
		mCanvas.drawRoundRect(r, rx, ry, paint);
		paint.setAlpha(oldAlpha);
	}

	@Override
	public Object drawReusableBitmap(Bitmap bitmap, RectF bounds, Paint paint, int zoomLevel) {
		// A null source rectangle scales the whole bitmap into bounds.
		mCanvas.drawBitmap(bitmap, null, bounds, mAlphaPaint);
		return bitmap;
	}

	@Override
	public void cacheGLTile(String key, Object handle) {
		synchronized (sCachedBitmaps) {
			// The handle must be the Bitmap that drawReusableBitmap returned; any other object
			// throws ClassCastException.
			sCachedBitmaps.put(key, (Bitmap) handle);
		}
	}

	@Override
	public Object getMapMarkerDrawable(String key) {
		synchronized (sCachedBitmaps) {
			return sCachedBitmaps.get(key);
		}
	}

	@Override
	public void renderTileInBounds(Object handle, RectF bounds, int zoomLevel) {
		mCanvas.drawBitmap((Bitmap) handle, null, bounds, mAlphaPaint);
	}
}
