/*
 * Keeps a list of markers behind its own lock. addMarker appends a marker, raises the refresh flag
 * and asks the listener to redraw. draw paints each marker whose scale range holds the current
 * scale and whose scaled position lies in the visible rectangle. updateContents ignores the tile
 * positions it is given and only resets the refresh flag.
 */
package com.dalnetec.map.tiling;

import android.graphics.RectF;

import com.dalnetec.map.LegacyLayer;
import com.dalnetec.map.MapMarker;
import com.dalnetec.map.SurfacePainter;

import java.util.ArrayList;
import java.util.List;

/**
 * An untiled layer of markers. Clearing is requested from any thread and done by the render thread.
 */
public abstract class SimpleLegacyLayer implements LegacyLayer {
	/**
	 * Guarded by its own monitor in addMarker, doClearContents and draw, because adding, clearing
	 * and drawing can happen on different threads.
	 */
	private final List<MapMarker> mMarkers = new ArrayList<MapMarker>();
	private volatile boolean mEnabled = true;
	private volatile boolean mNeedsContentsCleared = false;
	private volatile boolean mNeedsRefresh = false;
	private Listener mListener;
	protected float mTrackUpAngle;
	protected final RectF mVisibleRect = new RectF();
	protected float mCurrentScale = 1f;

	public void addMarker(MapMarker marker) {
		synchronized (mMarkers) {
			mMarkers.add(marker);
		}
		mNeedsRefresh = true;
		// The listener is read once into a local, so a concurrent setListener cannot change it
		// between the null check and the call.
		Listener l = mListener;
		if (l != null) {
			l.needsDisplay(this);
		}
	}

	public void clearContents() { mNeedsContentsCleared = true; }
	public boolean needsContentsCleared() { return mNeedsContentsCleared; }

	public void doClearContents() {
		// The flag is reset before the list is emptied, so a clearContents call that arrives
		// during the clear leaves the flag set and is handled on the next pass.
		mNeedsContentsCleared = false;
		synchronized (mMarkers) {
			mMarkers.clear();
		}
	}

	@Override public boolean isEnabled() { return mEnabled; }
	public void setEnabled(boolean enabled) { mEnabled = enabled; }
	@Override public void setListener(Listener listener) { mListener = listener; }
	@Override public void setTrackUpAngle(float angle) { mTrackUpAngle = angle; }
	@Override public boolean needsRefresh() { return mNeedsRefresh; }
	@Override public void refreshContents() { mNeedsRefresh = true; }
	@Override public void clearCache() { clearContents(); }

	@Override
	public void setVisibleGeometry(RectF visibleRect, float scale, int zoom) {
		mVisibleRect.set(visibleRect);
		mCurrentScale = scale;
	}

	@Override
	public RectF updateContents(CanvasTile[] tiles) {
		mNeedsRefresh = false;
		// Returns a copy so the caller cannot change the stored rectangle.
		return new RectF(mVisibleRect);
	}

	@Override
	public void draw(SurfacePainter painter, RectF visibleRect, float scale) {
		synchronized (mMarkers) {
			for (MapMarker m : mMarkers) {
				// The minimum scale is exclusive and the maximum inclusive, so a marker with range
				// 1 to 4 shows at scale 4 but not at 1. A marker at x 100 drawn at scale 2 is
				// tested and drawn at 200.
				if (m.getMinScale() < scale && scale <= m.getMaxScale() && visibleRect.contains(m.x * scale, m.y * scale)) {
					m.draw(painter, 255, m.x * scale, m.y * scale, mTrackUpAngle);
				}
			}
		}
	}

	/**
	 * A gesture drops any pending refresh, and its end raises one again.
	 */
	@Override public void scrollDidBegin() { mNeedsRefresh = false; }
	@Override public void scrollDidEnd() { mNeedsRefresh = true; }
	@Override public void zoomDidBegin() { mNeedsRefresh = false; }
	@Override public void zoomDidEnd() { mNeedsRefresh = true; }
}
