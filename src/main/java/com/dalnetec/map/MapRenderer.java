package com.dalnetec.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Scroller;

import com.dalnetec.application.Util;
import com.dalnetec.map.projection.MapProjection;
import com.dalnetec.map.tiling.AbstractLegacyLayer;
import com.dalnetec.map.tiling.CanvasTile;
import com.dalnetec.map.tiling.SimpleLegacyLayer;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.map.tiling.TileUtil;
import com.dalnetec.util.Log;
import com.dalnetec.util.StopWatch;
import com.dalnetec.view.MotionEventWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * A general-purpose renderer for large-scale map views.
 *
 * Layers can be added that draw content on the map.
 *
 * Choosing the tile sets for the current zoom level and viewport is handled automatically.
 */
class MapRenderer implements Runnable, LegacyLayer.Listener {

	/**
	 * Zoom level used for the initial scale (1 << 6 = 64) and as the fallback when no zoom is
	 * stored in the preferences.
	 */
	protected static final int DEFAULT_ZOOM = 6;

	/**
	 * Cap on the magnitude of the fling velocity vector passed to the Scroller; see doFling for
	 * how both components are scaled down together.
	 */
	private static final float MAX_FLING_VELOCITY = 800;
	private static final String TAG = MapRenderer.class.getSimpleName();
	/**
	 * Default vertical limits of the map in degrees; setMapBounds never lets the latitude limits
	 * go past them.
	 */
	private static final float MAX_LATITUDE = 75;
	private static final float MIN_LATITUDE = -75;
	private final ArrayList<LegacyLayer> mLegacyLayers = new ArrayList<LegacyLayer>();
	/**
	 * Allowed range for mOffset in scaled map pixels. It starts unbounded horizontally and is
	 * rebuilt from the lat/lon limits by updateVisibleBounds at the current scale.
	 */
	private final RectF mMapBounds = new RectF(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
	private float mMapRotation = 0f;
	private final Matrix mMapRotationMatrix = new Matrix();
	/**
	 * Markers drawn above all layers. They are guarded by the surface holder lock because the
	 * render loop iterates them while holding it.
	 */
	private final ArrayList<MapMarker> mGlobalMarkers = new ArrayList<MapMarker>();
	private final PointF mMultitouchInitialMidpoint = new PointF();
	/**
	 * Map-pixel position, at mCurrentScale, that appears at the centre of the canvas. It scales
	 * with the zoom, so every scale change multiplies it by the same factor.
	 */
	protected final PointF mOffset = new PointF();
	private boolean mRunning = false;
	protected boolean mScaling = false;
	private boolean bAutomated = false;
	private boolean mManualScroll = false;
	private boolean mScrolling = false;
	private boolean mIsSilentAction = false;
	/**
	 * Wake-up signal for the render loop. Any release lets a blocked run() pass go ahead, and
	 * surplus permits are drained after each wake.
	 */
	Semaphore mSemaphore = new Semaphore(0);
	private final RectF mVisibleRect = new RectF();
	private float mUpperLatLimit = MAX_LATITUDE;
	private float mLeftLonLimit = Float.NEGATIVE_INFINITY;
	private float mLowerLatLimit = MIN_LATITUDE;
	private float mRightLonLimit = Float.POSITIVE_INFINITY;
	/**
	 * While false, update() keeps mScrolling true for a finger-driven pan; doUp sets it so the pan
	 * can end.
	 */
	private boolean mManualScrollComplete = true;
	private boolean mPinchZooming = false;
	private boolean bCapture = false;
	private int mGlobalMarkerAlpha = 255;
	private boolean mConfigAsTiledBaseMap = true;
	private long twoFingerTimeStamp;
	private Timer twoFingerLongPressTimer;
	private boolean bLowQuality = false;
	private long mLastPinchTimestamp = 0;
	/**
	 * Set by notifyZoomDidStart and consumed by the next doDraw, which calls latch() on every
	 * AbstractLegacyLayer before drawing.
	 */
	private boolean bLatchNextDraw = false;
	/**
	 * Tile sets for one update pass, keyed by zoom level so that layers clamped to the same level
	 * share one set. It is cleared before and after the pass.
	 */
	SparseArray<CanvasTile[]> mTileSetDefMap = new SparseArray<CanvasTile[]>();

	// Paint and data items for FPS indicator:
	private Paint mFpsPaint = null;
	private Paint mFpsStrokePaint = null;
	private boolean bShowFps = false;

	private boolean mTwoFingerTouchDown = false;

	private final SurfaceHolder mSurfaceHolder;

	private int mCanvasHeight;

	private int mCanvasWidth;

	private final Scroller mScroller;

	private Handler mHandler;

	private final MapProjection mProjection;
	protected float mDestinationScale;
	protected int mMaxZoom;
	protected final int mMinZoom;
	/**
	 * Continuous display scale. Its power-of-two neighbour used for tile requests is
	 * mCurrentServerScale, which always equals 1 << mCurrentZoom after a dirty update.
	 */
	protected float mCurrentScale = 1 << DEFAULT_ZOOM;
	private float mCurrentServerScale = 1 << DEFAULT_ZOOM;
	protected int mCurrentZoom = DEFAULT_ZOOM;
	/** Scale at start of multitouch zoom */
	private float mMultitouchInitialScale;
	/** Delta/distance between touches at start of multitouch zoom */
	private float mMultitouchInitialDelta;
	/** pivot for the current scale animation */
	private PointF mScaleAnimationPivot;
	private float mMaxScale;
	private final float mMinScale;
	private boolean mContentDirty = true;
	private ScreenCaptureListener mCaptureListener;
	private final BitmapShader mBG;
	private Paint mBGPaint;

	private final Paint mRectPaint;
	private final TextPaint mOriginPaint;
	private final TextPaint mScalePaint;
	private final TextPaint mSpecPaint;
	private final Paint mBackgroundPaint;
	private boolean mLayersNeedRefresh = false;

	public MapRenderer(SurfaceHolder surfaceHolder, Context context, Handler handler, Looper looper, MapProjection mapProjection, int minZoom, int maxZoom) {
		mSurfaceHolder = surfaceHolder;
		mScroller = new Scroller(context);
		mHandler = handler;

		this.mProjection = mapProjection;
		this.mMaxZoom = maxZoom;
		this.mMinZoom = minZoom;
		this.mMaxScale = 1 << mMaxZoom;
		this.mMinScale = 1 << mMinZoom;

		// The offset is taken from lat/lon 0,0 at the default scale, before the stored zoom is
		// read below.
		mOffset.set(xyFromLatLon(0, 0, mCurrentScale));

		// Checkerboard background drawn behind the map layers.
		int[] colors = {Color.WHITE, 0xFFDDDDDD, 0xFFDDDDDD, Color.WHITE};
		// Two-by-two pixel checkerboard. The 16x local matrix turns each pixel into a 16-pixel
		// square, so the pattern repeats every 32 pixels.
		Bitmap bitmap = Bitmap.createBitmap(colors, 2, 2, Bitmap.Config.RGB_565);
		mBG = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		Matrix matrix = new Matrix();
		matrix.setScale(16, 16);
		mBG.setLocalMatrix(matrix);
		mBGPaint = new Paint();
		mBGPaint.setStyle(Paint.Style.FILL);
		mBGPaint.setShader(mBG);

		mOriginPaint = new TextPaint();
		mOriginPaint.setTextAlign(Paint.Align.LEFT);
		mOriginPaint.setTextSize(20);

		mSpecPaint = new TextPaint();
		mSpecPaint.setTextAlign(Paint.Align.CENTER);
		mSpecPaint.setTextSize(20);

		mScalePaint = new TextPaint();
		mScalePaint.setTextAlign(Paint.Align.RIGHT);
		mScalePaint.setTextSize(20);

		mRectPaint = new Paint();
		mRectPaint.setColor(Color.WHITE);
		mRectPaint.setStyle(Paint.Style.STROKE);

		mBackgroundPaint = new Paint();
		mBackgroundPaint.setColor(0xff888888);

		// Initial vertical bounds at the default scale; mContentDirty starts true, so the first
		// update pass recomputes them through updateVisibleBounds.
		PointF upperLeft = xyFromLatLon(MAX_LATITUDE, 0, mCurrentScale);
		PointF lowerRight = xyFromLatLon(MIN_LATITUDE, 0, mCurrentScale);
		mMapBounds.set(Float.NEGATIVE_INFINITY, upperLeft.y, Float.POSITIVE_INFINITY, lowerRight.y);

		SharedPreferences sharedPreferences = context.getSharedPreferences("com.dalnetec.map-prefs", Context.MODE_PRIVATE);
		// The stored zoom is clamped into [mMinZoom, mMaxZoom] before it sets both scales, so a
		// value saved under different limits still gives a valid start.
		mCurrentZoom = sharedPreferences.getInt("MAP_PREF_KEY_ZOOM", DEFAULT_ZOOM);
		if (mCurrentZoom < this.mMinZoom) {
			mCurrentZoom = this.mMinZoom;
		} else if (mCurrentZoom > this.mMaxZoom) {
			mCurrentZoom = this.mMaxZoom;
		}
		mCurrentScale = 1 << mCurrentZoom;
		mCurrentServerScale = 1 << mCurrentZoom;
	}

	public void addGlobalMarker(MapMarker globalMarker) {
		synchronized (mSurfaceHolder) {
			mGlobalMarkers.add(globalMarker);
		}
	}

	/**
	 * The list is not guarded here, so layers are expected to be added while the render loop is
	 * not iterating it. Registering as listener lets the layer call needsDisplay to wake the loop.
	 */
	public void addLayer(LegacyLayer layer) {
		mLegacyLayers.add(layer);
		layer.setListener(this);
	}

	/**
	 * Finds which of the two zoom levels bracketing the scale is closest in log distance. For
	 * scale 12: ceil(log2 12) = 4, so z = 3 and 4 are checked, |ln(12/8)| = 0.41 and |ln(12/16)| =
	 * 0.29, giving 4. Below the minimum, for example scale 1 with mMinZoom 2, the range 2..0 is
	 * empty and mMinZoom is returned. Above the maximum, the upper candidate is capped at
	 * mMaxZoom.
	 */
	private int bestZoom(float scale) {
		int bestZoom = this.mMinZoom;
		float minDiff = Float.MAX_VALUE;
		int minCheckZoom = Math.min(this.mMaxZoom, (int) Math.ceil(Math.log(scale) / Math.log(2)));
		int maxCheckZoom = Math.max(this.mMinZoom, minCheckZoom - 1);
		for (int z = maxCheckZoom; z <= minCheckZoom; z++) {
			float zoomLevelScale = 1 << z;
			float ratio = (float) Math.abs(Math.log(scale / zoomLevelScale));
			if (ratio < minDiff) {
				minDiff = ratio;
				bestZoom = z;
			}
		}
		return bestZoom;
	}

	public void clearGlobalMarkers() {
		if (mGlobalMarkers != null) {
			synchronized (mSurfaceHolder) {
				mGlobalMarkers.clear();
			}
		}
	}

	public void clearHandler() {
		mHandler = null;
	}

	/**
	 * Zooms in one level about the tapped point, which the easing in update() keeps fixed on
	 * screen, and posts message code 106.
	 */
	public boolean doDoubleTap(MotionEvent e) {
		mScaleAnimationPivot = new PointF(e.getX(), e.getY());
		startZoomAnimation(true);
		if (mHandler != null) {
			mHandler.obtainMessage(106, 0, 0).sendToTarget();
		}
		return true;
	}

	public boolean doDown(MotionEvent e) {
		// A new touch stops any running fling so the map stops under the finger.
		mScroller.forceFinished(true);
		return false;
	}

	/**
	 * Paints one frame from the DrawParameters snapshot, not the live fields. A null surface
	 * canvas skips the frame. Pending cache and content clears are run first so stale tiles are
	 * not drawn.
	 */
	private void doDraw(SurfacePainter painter, DrawParameters dp) {
		CanvasWrapper canvas = (CanvasWrapper) painter;
		if (canvas == null || canvas.getCanvas() == null) {
			return;
		}
		for (int i = 0; i < mLegacyLayers.size(); i++) {
			LegacyLayer layer = mLegacyLayers.get(i);
			if (layer instanceof AbstractLegacyLayer) {
				AbstractLegacyLayer ceLayer = (AbstractLegacyLayer) layer;
				if (ceLayer.needsCacheCleared()) {
					ceLayer.doClearCache();
				}
			}
			if (layer instanceof SimpleLegacyLayer) {
				SimpleLegacyLayer sLayer = (SimpleLegacyLayer) layer;
				if (sLayer.needsContentsCleared()) {
					sLayer.doClearContents();
				}
			}
		}
		if (bLatchNextDraw) {
			bLatchNextDraw = false;   // consume the latch signal
			for (int i = 0; i < mLegacyLayers.size(); i++) {
				LegacyLayer layer = mLegacyLayers.get(i);
				if (layer instanceof AbstractLegacyLayer) {
					AbstractLegacyLayer ceLayer = (AbstractLegacyLayer) layer;
					ceLayer.latch();
				}
			}
		}
		// The rotation pivots on the canvas centre, then the two translations place the map point
		// at dp.offset at that centre. For an 800x600 canvas and offset (1000, 500), map pixel
		// (1000, 500) lands on screen (400, 300).
		canvas.save();
		canvas.rotate(-dp.mapRotation, mCanvasWidth / 2, mCanvasHeight / 2);
		canvas.translate(-dp.offset.x, -dp.offset.y);
		canvas.translate(mCanvasWidth / 2, mCanvasHeight / 2);
		canvas.drawRect(dp.visibleRect, mBGPaint);
		float localScale = dp.currentScale;
		// Layers are drawn in list order, so later layers paint over earlier ones.
		for (int i = 0; i < mLegacyLayers.size(); i++) {
			LegacyLayer layer = mLegacyLayers.get(i);
			if (layer.isEnabled()) {
				layer.draw(canvas, dp.visibleRect, localScale);
			}
		}
		// Undoes the map rotation before the markers are drawn; each marker gets mMapRotation so
		// it can orient itself.
		canvas.rotate(dp.mapRotation, mCanvasWidth / 2, mCanvasHeight / 2);
		for (int i = 0; i < mGlobalMarkers.size(); i++) {
			MapMarker globalMarker = mGlobalMarkers.get(i);
			// Marker coordinates are in unscaled map units and are multiplied by the scale here. A
			// marker shows only when minScale < scale <= maxScale, so it is hidden at exactly its
			// minScale.
			if (globalMarker.getMinScale() < localScale && localScale <= globalMarker.getMaxScale()) {
				globalMarker.draw(canvas, mGlobalMarkerAlpha, globalMarker.x * localScale, globalMarker.y * localScale, mMapRotation);
			}
		}
		canvas.restore();
	}

	public boolean doFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
// First, let the layers take an opportunity to do something with the scroll gesture, in which case we
// do not do anything.
		boolean handled = false;
		// Each enabled interactive layer, from index 0 up, is offered the fling as a scroll with
		// zero distance; the first that returns true consumes it.
		for (int layerIx = 0; !handled && layerIx < mLegacyLayers.size(); layerIx++) {
			LegacyLayer layer = mLegacyLayers.get(layerIx);
			if (layer.isEnabled()) {
				if (layer instanceof InteractiveLegacyLayer) {
					InteractiveLegacyLayer ciLayer = (InteractiveLegacyLayer) layer;
					handled = scrollLayer(ciLayer, e1, e2, 0, 0);
				}
			}
		}
		if (handled) {
			return true;
		}
// Constrain the maximum velocity:
		double flingVector = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
		// Scales both components by the same factor to keep the direction. For vx 600, vy 800 the
		// magnitude is 1000, giving 480 and 640.
		if (flingVector > MAX_FLING_VELOCITY) {
			velocityX = (float) (velocityX / flingVector) * MAX_FLING_VELOCITY;
			velocityY = (float) (velocityY / flingVector) * MAX_FLING_VELOCITY;
		}
// Apply map rotation to the fling:
		float [] v = new float [] { velocityX, velocityY };
		// Turns the screen-space velocity into map space so a rotated map still moves with the
		// finger. It is negated because the offset moves opposite to the content.
		mMapRotationMatrix.setRotate(mMapRotation);
		mMapRotationMatrix.mapPoints(v);
		// Infinite bounds round to Integer.MIN_VALUE and Integer.MAX_VALUE, which leaves the
		// Scroller effectively unbounded on that axis.
		Rect bounds = new Rect(Math.round(mMapBounds.left), Math.round(mMapBounds.top), Math.round(mMapBounds.right), Math.round(mMapBounds.bottom));
		mScroller.fling((int) mOffset.x, (int) mOffset.y, -(int) v[0], -(int) v[1], bounds.left, bounds.right, bounds.top, bounds.bottom);
		mScrolling = true;
		notifyScrollBegin();
		return true;
	}

	/**
	 * Ignored while a pinch is in progress. Otherwise the press is converted to unscaled map
	 * coordinates and offered to enabled interactive layers from the last (topmost) down until one
	 * returns true.
	 */
	public void doLongPress(MotionEvent e) {
		if (mPinchZooming) {
			return;
		}
		PointF pt = new PointF(e.getX(), e.getY());
		PointF mapCoords = getMapCoordinates(pt.x, pt.y);
		PointF adjustedMapCoords = new PointF();
		float scale = 1 / mCurrentScale;
		adjustedMapCoords.x = mapCoords.x * scale;
		adjustedMapCoords.y = mapCoords.y * scale;
		Log.d(TAG, "Long press at " + pt.x + "," + pt.y + " -> " + mapCoords.x + "," + mapCoords.y + " -> " + adjustedMapCoords.x + "," + adjustedMapCoords.y);
		boolean handled = false;
		for (int layerIx = mLegacyLayers.size() - 1; layerIx >= 0; layerIx--) {
			LegacyLayer layer = mLegacyLayers.get(layerIx);
			if (layer.isEnabled()) {
				if (layer instanceof InteractiveLegacyLayer) {
					InteractiveLegacyLayer ciLayer = (InteractiveLegacyLayer) layer;
					if (!handled) {
						handled = ciLayer.handleLongPress(adjustedMapCoords, pt);
					}
				}
			}
		}
	}

	/**
	 * Pointer 0 and pointer 1 give the distance and midpoint. Only the squared distance is kept,
	 * so the scale ratio below is the square root of a ratio of squares.
	 */
	public boolean doMultiTouch(MotionEvent e) {
		float x1 = e.getX();
		float y1 = e.getY();
		float x2 = MotionEventWrapper.getX(e, 1);
		float y2 = MotionEventWrapper.getY(e, 1);
		float dx = x2 - x1;
		float dy = y2 - y1;
		float midx = (x2 + x1) / 2;
		float midy = (y2 + y1) / 2;
		float deltaSq = dx * dx + dy * dy;
		boolean restartPinchZooming = false;
		boolean handled = true;
		switch (e.getAction()) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
			mMultitouchInitialScale = mCurrentScale;
			mMultitouchInitialDelta = deltaSq;
			mMultitouchInitialMidpoint.set(midx, midy);
			twoFingerTimeStamp = System.currentTimeMillis();
			// If the two fingers stay down for 3 seconds without lifting, doTwoFingerTap runs on
			// the timer thread under the surface holder lock.
			twoFingerLongPressTimer = new Timer();
			twoFingerLongPressTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (mSurfaceHolder) {
						doTwoFingerTap(x1, y1, x2, y2, midx, midy);
					}
				}
			}, 3 * 1000);
			restartPinchZooming = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
			mTwoFingerTouchDown = false;
			if (twoFingerLongPressTimer != null) {
				twoFingerLongPressTimer.cancel();
			}
			// Ends the pinch. The timestamp makes doSingleTapConfirmed ignore taps for
			// PINCH_TAP_DELAY ms, and a scale pushed past the limits is eased back by update().
			mScaleAnimationPivot = null;
			mPinchZooming = false;
			mLastPinchTimestamp = System.currentTimeMillis();
			if (mCurrentScale > mMaxScale) {
				mDestinationScale = mMaxScale;
				mScaling = true;
			} else if (mCurrentScale < mMinScale) {
				mDestinationScale = mMinScale;
				mScaling = true;
			}
			refreshContent();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once doTwoFingerTap has marked a two-finger touch, moves are passed to the layers
			// instead of zooming, and false is returned.
			if (mTwoFingerTouchDown) {
				doTwoFingerTap(x1, y1, x2, y2, midx, midy);
				handled = false;
			} else {
				float oldScale = mCurrentScale;
				// Scale follows the finger spread relative to the start. From 100 px apart
				// (deltaSq 10000) to 200 px (40000), the ratio is 2, so an initial scale of 64
				// becomes 128, no lower than getMinScale().
				mCurrentScale = Math.max(mMultitouchInitialScale * (float) Math.sqrt(deltaSq / mMultitouchInitialDelta), getMinScale());
				notifyScaleDidChange();
				if (mCurrentScale > mMaxScale) {
					mCurrentScale = mMaxScale;
				}
				if (mCurrentScale < mMinScale) {
					mCurrentScale = mMinScale;
				}
				// Destination equals current, so update()'s easing sees no difference and, with
				// mPinchZooming set, keeps mScaling true without snapping.
				mDestinationScale = mCurrentScale;
				mScaling = true;
				mPinchZooming = true;
				float scaleRatio = mCurrentScale / oldScale;
				PointF oldMidPoint = getMapCoordinates(midx, midy);
				// Keeps the map point under the finger midpoint fixed while the scale changes.
				// This is done in map pixels of the old scale, before the offset is multiplied by
				// scaleRatio below.
				mOffset.x += (mOffset.x - oldMidPoint.x) * (1 - scaleRatio);
				mOffset.y += (mOffset.y - oldMidPoint.y) * (1 - scaleRatio);
				// Movement of the midpoint since the last event pans the map, rotated into map
				// space the same way as a scroll.
				float[] pts = new float[] { mMultitouchInitialMidpoint.x - midx, mMultitouchInitialMidpoint.y - midy };
				mMapRotationMatrix.setRotate(mMapRotation);
				mMapRotationMatrix.mapPoints(pts);
				mOffset.set(mOffset.x + pts[0], mOffset.y + pts[1]);
				mOffset.x *= scaleRatio;
				mOffset.y *= scaleRatio;
				// The midpoint is stored on every move, so each pan is measured from the previous
				// event, not from the first touch.
				mMultitouchInitialMidpoint.set(midx, midy);
				notifyScrollBegin();
				refreshContent();
			}
			break;
		default:
			handled = false;
			break;
		}
		if (restartPinchZooming) {
			notifyZoomDidStart();
		}
		return handled;
	}

	public boolean doKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean doKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Layers from index 0 up may consume the scroll first. Otherwise the finger distance, rotated
	 * by the map rotation, is added to the offset directly, not through the Scroller.
	 */
	public boolean doScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
// First, let the layers take an opportunity to do something with the scroll gesture, in which case we
// do not do anything.
		boolean handled = false;
		for (int layerIx = 0; !handled && layerIx < mLegacyLayers.size(); layerIx++) {
			LegacyLayer layer = mLegacyLayers.get(layerIx);
			if (layer.isEnabled()) {
				if (layer instanceof InteractiveLegacyLayer) {
					InteractiveLegacyLayer ciLayer = (InteractiveLegacyLayer) layer;
					handled = scrollLayer(ciLayer, e1, e2, distanceX, distanceY);
				}
			}
		}
		if (handled) {
			return true;
		}
		// Keeps update() treating this as a live pan until doUp marks it complete. Any running
		// fling is stopped so the two do not both move the offset.
		mManualScroll = true;
		mManualScrollComplete = false;
		if (!mScrolling) {
			notifyScrollBegin();
			mScrolling = true;
		}
		mScroller.forceFinished(true);
		float [] newOffset = new float [] {distanceX, distanceY };
		mMapRotationMatrix.setRotate(mMapRotation);
		mMapRotationMatrix.mapPoints(newOffset);
		mOffset.set(mOffset.x + newOffset[0], mOffset.y + newOffset[1]);
		refreshContent();
		return true;
	}

	/**
	 * Offers the press to enabled interactive layers from index 0 up, stopping at the first that
	 * returns true, with both screen and unscaled map coordinates.
	 */
	public void doShowPress(MotionEvent event) {
		float scale = 1 / mCurrentScale;
		PointF pt = new PointF(event.getX(), event.getY());
		PointF mapCoords = getMapCoordinates(pt.x, pt.y);
		PointF adjustedMapCoords = new PointF();
		adjustedMapCoords.x = mapCoords.x * scale;
		adjustedMapCoords.y = mapCoords.y * scale;
		boolean handled = false;
		for (int layerIx = 0; !handled && layerIx < mLegacyLayers.size(); layerIx++) {
			LegacyLayer layer = mLegacyLayers.get(layerIx);
			if (layer.isEnabled()) {
				if (layer instanceof InteractiveLegacyLayer) {
					InteractiveLegacyLayer ciLayer = (InteractiveLegacyLayer) layer;
					handled = ciLayer.showPress(event.getX(), event.getY(), adjustedMapCoords);
				}
			}
		}
	}

	/**
	 * Every enabled layer gets the tap, from the last down to index 0, whatever each one returns.
	 */
	public boolean doSingleTapConfirmed(MotionEvent e) {
		if (mLastPinchTimestamp > 0 && (System.currentTimeMillis() - mLastPinchTimestamp) < PINCH_TAP_DELAY) {
// 'Swallow' a single tap immediately after a pinch gesture.
		} else {
			mLastPinchTimestamp = 0;
			PointF pt = new PointF(e.getX(), e.getY());
			PointF mapCoords = getMapCoordinates(pt.x, pt.y);
			PointF adjustedMapCoords = new PointF();
			float scale = 1 / mCurrentScale;
			adjustedMapCoords.x = mapCoords.x * scale;
			adjustedMapCoords.y = mapCoords.y * scale;
			Log.d(TAG, "Touch at " + pt.x + "," + pt.y + " -> " + mapCoords.x + "," + mapCoords.y + " -> " + adjustedMapCoords.x + "," + adjustedMapCoords.y);

			PointF mcLL = new PointF(pt.x, pt.y);
			PointF llmc = new PointF(adjustedMapCoords.x, adjustedMapCoords.y);
			long eventTime = System.currentTimeMillis();
			for (int i = mLegacyLayers.size() - 1; i >= 0; i--) {
				LegacyLayer layer = mLegacyLayers.get(i);
				if (layer.isEnabled()) {
					boolean bIgnoreTapEvent = layer.handleTap(adjustedMapCoords, pt);
				}
			}
		}
		return true;
	}

	public boolean doSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * If no layer consumes the up event, the manual pan is marked complete. An offset left outside
	 * mMapBounds is animated back to the nearest in-bounds point over 500 ms.
	 */
	public void doUp(MotionEvent e) {
		boolean handled = false;
		for (int layerIx = 0; !handled && layerIx < mLegacyLayers.size(); layerIx++) {
			LegacyLayer layer = mLegacyLayers.get(layerIx);
			if (layer.isEnabled()) {
				if (layer instanceof InteractiveLegacyLayer) {
					InteractiveLegacyLayer ciLayer = (InteractiveLegacyLayer) layer;
					handled = ciLayer.handleUpGesture(e.getX(), e.getY());
				}
			}
		}
		if (handled) {
			return;
		}
		mManualScrollComplete = true;
		boolean animate = false;
		if (!mMapBounds.contains(mOffset.x, mOffset.y)) {
			PointF newOffset = getBoundedOffset();
			int dx = Math.round(newOffset.x - mOffset.x);
			int dy = Math.round(newOffset.y - mOffset.y);
			mScroller.startScroll((int) mOffset.x, (int) mOffset.y, dx, dy, 500);
			if (!mScrolling) {
				mScrolling = true;
				animate = true;
			}
		}
		if (animate) {
			notifyScrollBegin();
		}
	}

	public void doZoomIn() {
		mScaleAnimationPivot = null;
		startZoomAnimation(true);
	}

	public void doZoomOut() {
		mScaleAnimationPivot = null;
		startZoomAnimation(false);
	}

	public void doZoomTo(int zoomLevel) {
		mScaleAnimationPivot = null;
		startZoomAnimation(zoomLevel);
	}

	/**
	 * Fits a rect given in scaled map pixels. The fit scale is halved before choosing a level.
	 * Canvas 1000x800 and rect 10x4 give min(100, 200) = 100; bestZoom(50) checks 5 and 6 and
	 * returns 6. Returns false when the sizes are not positive or the level is already current.
	 */
	public boolean doZoomTo(RectF zoomToRect) {
		boolean zoomApplied = true;
		if (zoomToRect.width() <= 0 || zoomToRect.height() <= 0 || mCanvasWidth <= 0 || mCanvasHeight <= 0) {
			zoomApplied = false;
		} else {
			float scale = Math.min(mCanvasWidth / zoomToRect.width(), mCanvasHeight / zoomToRect.height());
			int boundingZoom = bestZoom(scale * 2 / 4);
			if (boundingZoom == mCurrentZoom) {
				zoomApplied = false;
			} else {
				doZoomTo(boundingZoom);
			}
		}
		return zoomApplied;
	}

	public boolean doZoomToFit(RectF zoomToRect) {
		return doZoomToFit(zoomToRect, false);
	}

	/**
	 * With adjustZoomLevel the rect is read as unscaled map units (scale 1), and the map jumps at
	 * once to its centre at the exact fit scale. Otherwise only an eased scale change is started,
	 * with no recentring.
	 */
	public boolean doZoomToFit(RectF zoomToRect, boolean adjustZoomLevel) {
		boolean zoomApplied = true;
		if (zoomToRect.width() <= 0 || zoomToRect.height() <= 0) {
			zoomApplied = false;
		} else {
			float scale = Math.min(mCanvasWidth / zoomToRect.width(), mCanvasHeight / zoomToRect.height());
			if (adjustZoomLevel) {
				PointF pt = latLonFromXY(zoomToRect.centerX(), zoomToRect.centerY(), 1);
				doZoomToInstant(pt.y, pt.x, scale);
			} else {
				mDestinationScale = scale;
				mScaling = true;
				notifyZoomDidStart();
				mSemaphore.release();
			}
		}
		return zoomApplied;
	}

	public void doZoomToInstant(float scale) {
		doZoomToInstant(Float.NaN, Float.NaN, scale);
	}

	/**
	 * Only the upper scale limit is applied. Because mOffset is in scaled pixels, the centre is
	 * read as lat/lon first and re-projected at the new scale by setLocation. NaN arguments keep
	 * the current centre.
	 */
	public void doZoomToInstant(float centerLat, float centerLon, float destinationScale) {
		logi("in doZoomToInstant(), destinationScale=%.1f, mMaxScale=%.1f", destinationScale, mMaxScale);
		if (destinationScale > mMaxScale) {
			destinationScale = mMaxScale;
		}
		PointF center = Float.isNaN(centerLat) || Float.isNaN(centerLon) ? latLonFromXY(mOffset.x, mOffset.y, mCurrentScale) : new PointF(centerLon, centerLat);
		mDestinationScale = destinationScale;
		mCurrentScale = mDestinationScale;
		mCurrentServerScale = mDestinationScale;
		setLocation(center.y, center.x);
	}

	/**
	 * Clamps each axis of the offset into mMapBounds; infinite sides never clamp.
	 */
	private PointF getBoundedOffset() {
		float x = Math.max(Math.min(mOffset.x, mMapBounds.right), mMapBounds.left);
		float y = Math.max(Math.min(mOffset.y, mMapBounds.bottom), mMapBounds.top);
		return new PointF(x, y);
	}

	public float getCurrentScale() {
		return mCurrentScale;
	}

	public int getCurrentZoom() {
		return mCurrentZoom;
	}

	public int getGlobalMarkerAlpha() {
		return mGlobalMarkerAlpha;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public int getHeight() {
		return mCanvasHeight;
	}

	public List<LegacyLayer> getLayers() {
		return mLegacyLayers;
	}

	public PointF getLocation() {
		return latLonFromXY(mOffset.x, mOffset.y, mCurrentScale);
	}

	/**
	 * Converts a screen point to map pixels at the current scale: it is shifted so the canvas
	 * centre maps to mOffset, then rotated about mOffset by the map rotation. With rotation 0, an
	 * 800x600 canvas and offset (1000, 500), screen (400, 300) gives (1000, 500). Callers divide
	 * by mCurrentScale to get unscaled coordinates.
	 */
	public PointF getMapCoordinates(float screenX, float screenY) {
		float [] mapPoint = new float[] { (screenX + mOffset.x - mCanvasWidth / 2), (screenY + mOffset.y - mCanvasHeight / 2) };
		mMapRotationMatrix.setRotate(mMapRotation, mOffset.x, mOffset.y);
		mMapRotationMatrix.mapPoints(mapPoint);
		return new PointF(mapPoint[0], mapPoint[1]);
	}

	public float getMapRotation() {
		return mMapRotation;
	}

	/**
	 * Returns the live PointF, so a caller that changes it moves the map without any refresh.
	 */
	public PointF getOffset() {
		return mOffset;
	}

	/**
	 * Builds one CanvasTile per tile in the visible range at the given zoom. displayScale is the
	 * on-screen tile size, TILE_SIZE * scale / 2^zoom. Columns run from rect.left to rect.right
	 * and rows from rect.bottom to rect.top; an empty range returns null.
	 */
	protected CanvasTile[] getTileCanvasSetForCurrentViewPort(RectF visibleRect, int zoomLevel, float localScale) {
		CanvasTile[] tileSet = null;
		double displayScale = MapUtil.TILE_SIZE * localScale;
		int zoomFactor = 1 << zoomLevel;
		displayScale = displayScale / zoomFactor;
		Rect rect = TileUtil.getVisibleTiles(visibleRect, (float) displayScale, zoomLevel);
		int left = rect.left;
		int top = rect.right;
		int right = rect.bottom;
		int bottom = rect.top;
		if (top < left || bottom < right) {
			return null;
		}
		int numPreload = Math.max(0, top - left + bottom - right + 2);
		tileSet = new CanvasTile[Math.abs(top - left + 1) * Math.abs(bottom - right + 1)];
		int tileSetIx = 0;
		for (int tx = left; tx <= top; tx++) {
			for (int ty = right; ty <= bottom; ty++) {
				// Columns wrap around the world horizontally, but each CanvasTile keeps its
				// unwrapped tx for placement. At zoom 3 (factor 8), tx = -1 gives -1 % 8 = -1,
				// then 7.
				int wrappedTx = (tx) % zoomFactor;
				if (wrappedTx < 0) {
					wrappedTx += zoomFactor; // handle wrap
				}
				if (tileSetIx >= 0 && tileSetIx < tileSet.length) {
					tileSet[tileSetIx++] = new CanvasTile(tx, ty, new TileSpec(wrappedTx, ty, zoomLevel, 0));
				}
			}
		}
		return tileSet;
	}

	public RectF getVisibleRect() {
		return mVisibleRect;
	}

	public int getWidth() {
		return mCanvasWidth;
	}

	/**
	 * Unlike refreshContent, this releases the semaphore even if the content was already dirty, so
	 * the loop is woken.
	 */
	public void invalidateContent() {
		mContentDirty = true;
		mSemaphore.release();
	}

	/**
	 * Divides out the scale before projecting. The result's components are swapped from the
	 * projection's output, and callers read y as latitude and x as longitude.
	 */
	protected PointF latLonFromXY(float x, float y, float currentScale) {
		PointF ll = mProjection.latLonFromXY(x / currentScale, y / currentScale);
		return new PointF(ll.y, ll.x);
	}

	@Override
	public void needsDisplay(LegacyLayer layer) {
		mSemaphore.release();
	}

	/**
	 * Wakes the loop, posts message code 101 and calls scrollDidBegin on every layer.
	 */
	private void notifyScrollBegin() {
		mSemaphore.release();
		if (mHandler != null) {
			mHandler.obtainMessage(101, 0, 0).sendToTarget();
		}
		for (int i = 0; i < mLegacyLayers.size(); i++) {
			mLegacyLayers.get(i).scrollDidBegin();
		}
	}

	private void notifyAutomationEnded() {
		if (null != mHandler) {
			Message.obtain(mHandler, 110).sendToTarget();
			bAutomated = false;
		}
	}

	/**
	 * Message code 102 is skipped for a silent scrollToLocation, and the silent flag is reset here
	 * so later scrolls report again. Layers are told in every case.
	 */
	private void notifyScrollEnd() {
		if (mHandler != null && !mIsSilentAction) {
			mHandler.obtainMessage(102, 0, 0).sendToTarget();
		}
		mIsSilentAction = false;
		for (int i = 0; i < mLegacyLayers.size(); i++) {
			mLegacyLayers.get(i).scrollDidEnd();
		}
	}

	/**
	 * Posts code 109 with the scale as the message object and, like notifyZoomDidEnd, calls
	 * zoomDidEnd on every layer.
	 */
	private void notifyScaleDidChange() {
		if (mHandler != null) {
			mHandler.obtainMessage(109, mCurrentScale).sendToTarget();
		}
		for (int i = 0; i < mLegacyLayers.size(); i++) {
			mLegacyLayers.get(i).zoomDidEnd();
		}
	}

	private void notifyZoomDidEnd() {
		if (mHandler != null) {
			mHandler.obtainMessage(105, 0, 0).sendToTarget();
		}
		for (int i = 0; i < mLegacyLayers.size(); i++) {
			mLegacyLayers.get(i).zoomDidEnd();
		}
	}

	/**
	 * Also arms bLatchNextDraw so the next frame latches AbstractLegacyLayer content, then posts
	 * code 104 and calls zoomDidBegin on each layer.
	 */
	protected void notifyZoomDidStart() {
		bLatchNextDraw = true;
		mSemaphore.release();
		if (mHandler != null) {
			mHandler.obtainMessage(104, 0, 0).sendToTarget();
		}
		for (int i = 0; i < mLegacyLayers.size(); i++) {
			mLegacyLayers.get(i).zoomDidBegin();
		}
	}

	/**
	 * Releases only on the clean-to-dirty change, so a burst of calls before the next pass adds at
	 * most one permit.
	 */
	void refreshContent() {
		if (!mContentDirty) {
			mContentDirty = true;
			mSemaphore.release();
		}
	}

	public void refreshDisplay() {
		for (LegacyLayer layer : mLegacyLayers) {
			layer.refreshContents();
		}
		refreshContent();
	}

	public void removeGlobalMarker(MapMarker marker) {
		synchronized (mSurfaceHolder) {
			mGlobalMarkers.remove(marker);
		}
	}

	/**
	 * Clears each layer's cache outside the lock, then moves the offset to map pixel (0, 0).
	 */
	public void reset() {
		for (int i = 0; i < mLegacyLayers.size(); i++) {
			mLegacyLayers.get(i).clearCache();
		}
		synchronized (mSurfaceHolder) {
			mOffset.set(0, 0);
			refreshContent();
		}
	}

	protected void resetCompassRotation() {
		mMapRotation = 0;
		mMapRotationMatrix.reset();
	}

	/*
	 * (non-Javadoc) This main loop is responsible for deciding what to render to the screen and performing a
	 * render pass.
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		Log.d("MapView", "Thread started: " + this);
		StopWatch watch = new StopWatch();
		watch.start();
// Prepare FPS paint/data items, if we have not already:
		if (mFpsPaint == null) {
			mFpsPaint = new Paint();
			mFpsPaint.setColor(Color.WHITE);
			mFpsPaint.setTextSize(36);

			mFpsStrokePaint = new Paint();
			mFpsStrokePaint.setColor(Color.BLACK);
			mFpsStrokePaint.setTextSize(36);
			mFpsStrokePaint.setStyle(Paint.Style.STROKE);
			mFpsStrokePaint.setStrokeWidth(2);
		}
		CanvasWrapper canvas = null;
		DrawParameters dp = new DrawParameters();
		while (true) {
			try {
				// Each pass locks the surface canvas, then runs update and draw under the surface
				// holder lock so gesture and setter threads that take that lock never change state
				// mid-frame.
				canvas = new CanvasWrapper(mSurfaceHolder.lockCanvas()); // Retrieve a canvas for painting:
				synchronized (mSurfaceHolder) {
					update(dp);
					doDraw(canvas, dp);
					// A pending capture repaints the same DrawParameters into an RGB_565 bitmap
					// the size of the canvas, sends it to the listener as PNG bytes and clears the
					// request.
					if (bCapture && mCaptureListener != null) {
						Bitmap bitmap = Bitmap.createBitmap(mCanvasWidth, mCanvasHeight, Bitmap.Config.RGB_565);
						final android.graphics.Canvas c = new android.graphics.Canvas(bitmap);
						CanvasWrapper cw = new CanvasWrapper(c);
						doDraw(cw, dp);
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes);
						Util.recycleBitmap(bitmap);
						mCaptureListener.notifyCapture(bytes.toByteArray());
						try {
							bytes.close();
						} catch (IOException e) {
							Log.d(TAG, "Error closing bitmap capture byte array stream.");
						}
						bCapture = false;
					}
				}
				long lap = watch.lap();
				if (bShowFps) {
					drawFps(canvas, 1000 / lap);
				}
			} finally {
				// Posting happens in finally, so a surface canvas that was locked is always handed
				// back even if drawing throws.
				if (canvas != null && canvas.getCanvas() != null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas.getCanvas());
				}
			}
			// While scaling or scrolling the loop runs again at once to animate. Otherwise it
			// waits for a permit, unless the FPS overlay is on, and then drains extra permits so
			// many wake-ups cause one pass.
			if (!mRunning || (!mScaling && !mScrolling)) {
				try {
					if (mRunning && !mScaling && !mScrolling && !bShowFps) {
						mSemaphore.acquire(); // Block if we don't need to do anything
						mSemaphore.drainPermits();
					}
				} catch (InterruptedException e) { }
			}
			// The check comes after drawing, so a stopped renderer still completes the pass it was
			// in.
			if (!mRunning) {
				break;
			}
		}
		Log.d("MapView", "Thread stopped: " + this);
	}

	/**
	 * Draws the text twice at the same spot, the black stroke first and the white fill over it, so
	 * it stays readable on any background.
	 */
	private void drawFps(CanvasWrapper canvas, float fps) {
		canvas.drawText("FPS: " + fps, 0, canvas.getHeight(), mFpsStrokePaint);
		canvas.drawText("FPS: " + fps, 0, canvas.getHeight(), mFpsPaint);
	}

	/**
	 * The bitmap is made on the next render pass, on the render thread, and the listener is called
	 * there.
	 */
	public void screenCapture(ScreenCaptureListener captureListener) {
		bCapture = true;
		mCaptureListener = captureListener;
		invalidateContent();
	}

	/**
	 * Hands a scroll or fling to one layer with both screen positions and their unscaled map
	 * coordinates; the layer's return value decides whether the map pans.
	 */
	private boolean scrollLayer(InteractiveLegacyLayer ciLayer, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
// Adjust these coordinates to the map location as we currently understand it:
		float scale = 1 / mCurrentScale;
		PointF pt1 = new PointF(e1.getX(), e1.getY());
		PointF mapCoords1 = getMapCoordinates(pt1.x, pt1.y);
		PointF adjustedMapCoords1 = new PointF();
		adjustedMapCoords1.x = mapCoords1.x * scale;
		adjustedMapCoords1.y = mapCoords1.y * scale;
		PointF ll1 = new PointF();
		ll1 = latLonFromXY(mapCoords1.x, mapCoords1.y, mCurrentScale);
		PointF pt2 = new PointF(e2.getX(), e2.getY());
		PointF mapCoords2 = getMapCoordinates(pt2.x, pt2.y);
		PointF adjustedMapCoords2 = new PointF();
		adjustedMapCoords2.x = mapCoords2.x * scale;
		adjustedMapCoords2.y = mapCoords2.y * scale;
		PointF ll2 = new PointF();
		ll2 = latLonFromXY(mapCoords2.x, mapCoords2.y, mCurrentScale);
// Pass to the layer:
		return ciLayer.handleScrollGesture(e1.getX(), e1.getY(), e2.getX(), e2.getY(), adjustedMapCoords1, adjustedMapCoords2, distanceX, distanceY);
	}

	public void scrollToLocation(float latitude, float longitude) {
		scrollToLocation(latitude, longitude, 1000); // Default value.
	}

	public void scrollToLocation(float latitude, float longitude, int durationInMilliseconds) {
		scrollToLocation(latitude, longitude, durationInMilliseconds, true);
	}

	/**
	 * Inclusive check against the limits set by setMapBounds; infinite longitude limits accept any
	 * longitude.
	 */
	protected boolean isPointWithinMapBounds(float lat, float lon) {
		return (mLowerLatLimit <= lat && lat <= mUpperLatLimit && mLeftLonLimit <= lon && lon <= mRightLonLimit);
	}

	/**
	 * Animates from the current offset to the target, both in pixels at the current scale, by the
	 * Scroller over the given duration. bAutomated makes update() post code 110 once scrolling and
	 * scaling have both finished. A silent call posts neither the begin nor the end message.
	 */
	public void scrollToLocation(float latitude, float longitude, int durationInMilliseconds, boolean isSilentAction) {
		PointF xy = xyFromLatLon(latitude, longitude, mCurrentScale);
		int dx = Math.round(xy.x - mOffset.x);
		int dy = Math.round(xy.y - mOffset.y);
		logi("in scrollToLocation(%.1f, %.1f, %d, %s), xy=(%.1f, %.1f), offset=(%.1f, %.1f)", latitude, longitude, durationInMilliseconds, isSilentAction, xy.x, xy.y, mOffset.x, mOffset.y);
		mScroller.startScroll(Math.round(mOffset.x), Math.round(mOffset.y), dx, dy, durationInMilliseconds);
		bAutomated = true;
		mIsSilentAction = isSilentAction;
		if (!mScrolling && !mIsSilentAction) {
			notifyScrollBegin();
		}
		mScrolling = true;
	}

	/**
	 * Replaces the checkerboard paint used for the visible-rect background in doDraw.
	 */
	public void setBackgroundPaint(Paint bgPaint) {
		mConfigAsTiledBaseMap = false;
		mBGPaint = bgPaint;
	}

	public void setCurrentScale(float scale) {
		synchronized (mSurfaceHolder) {
			mCurrentScale = scale;
		}
	}

	public void setCurrentZoom(int currentZoom) {
		synchronized (mSurfaceHolder) {
			mCurrentZoom = currentZoom;
		}
	}

	public void setGlobalMarkerAlpha(int markerAlpha) {
		mGlobalMarkerAlpha = markerAlpha;
	}

	/**
	 * Throws when a handler is already set, so clearHandler must be called before replacing one.
	 */
	public void setHandler(Handler handler) {
		if (mHandler != null) {
			throw new RuntimeException("Already set the handler");
		}
		mHandler = handler;
	}

	public void setLocation(float latitude, float longitude) {
		logi("in setLocation() [%.1f, %.1f]", latitude, longitude);
		synchronized (mSurfaceHolder) {
			PointF newCenter = xyFromLatLon(latitude, longitude, mCurrentScale);
			mOffset.set(newCenter.x, newCenter.y);
			refreshContent();
		}
	}

	/**
	 * Latitude limits are capped at ±75 and finite longitude limits at ±180; infinite ones are
	 * kept to leave that side open. They reach mMapBounds only at the next dirty update, through
	 * updateVisibleBounds.
	 */
	public void setMapBounds(float upperLeftLatitude, float upperLeftLongitude, float lowerRightLatitude, float lowerRightLongitude) {
		logi("in setMapBounds() upperLat=%.1f, leftLon=%.1f, lowerLat=%.1f, rightLon=%.1f", upperLeftLatitude, upperLeftLongitude, lowerRightLatitude, lowerRightLongitude);
		mUpperLatLimit = Math.min(upperLeftLatitude, MAX_LATITUDE);
		mLeftLonLimit = upperLeftLongitude;
		mLowerLatLimit = Math.max(lowerRightLatitude, MIN_LATITUDE);
		mRightLonLimit = lowerRightLongitude;
// Clamp finite left and right longitude limits to +/- 180 degrees.
		if (mLeftLonLimit < -180 && !Float.isInfinite(mLeftLonLimit)) {
			mLeftLonLimit = -180;
		}
		if (mRightLonLimit > 180 && !Float.isInfinite(mRightLonLimit)) {
			mRightLonLimit = 180;
		}
	}

	/**
	 * Sets centre and rotation together under one lock, so no frame sees the new centre with the
	 * old angle, and tells each layer the angle.
	 */
	public void setMapRotationAndLocation(float latitude, float longitude, float rotationInDegrees) {
		logi("in setMapRotationAndLocation() lat=%.1f, lon=%.1f, rotation=%.1f", latitude, longitude, rotationInDegrees);
		synchronized (mSurfaceHolder) {
			PointF newCenter = xyFromLatLon(latitude, longitude, mCurrentScale);
			mOffset.set(newCenter.x, newCenter.y);
			mMapRotation = rotationInDegrees;
			mMapRotationMatrix.reset();
			mMapRotationMatrix.setRotate(mMapRotation);
			for (LegacyLayer layer : mLegacyLayers) {
				layer.setTrackUpAngle(mMapRotation);
			}
			refreshContent();
		}
	}

	/**
	 * Reads orientation[0] as radians and converts it to degrees. The rotation matrix is re-set
	 * from mMapRotation wherever it is used, but the layers' track-up angle is not updated here.
	 */
	protected void setMapOrientation(float[] orientation) {
		synchronized (mSurfaceHolder) {
			mMapRotation = orientation[0] * 180.0f / 3.1415927f;
			refreshContent();
		}
	}

	public void setMapRotation(float rotationInDegrees) {
		logi("in setMapRotation() rotation=%.1f", rotationInDegrees);
		synchronized (mSurfaceHolder) {
			mMapRotation = rotationInDegrees;
			mMapRotationMatrix.reset();
			mMapRotationMatrix.setRotate(mMapRotation);
			for (LegacyLayer layer : mLegacyLayers) {
				layer.setTrackUpAngle(mMapRotation);
			}
			refreshContent();
		}
	}

	/**
	 * Changes the upper limit at run time. If the current level is now above it, an eased zoom
	 * down to the new maximum starts.
	 */
	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
		mMaxScale = 1 << mMaxZoom;
		if (mCurrentZoom > mMaxZoom) {
			doZoomTo(mMaxZoom);
		}
	}

	/**
	 * Jumps to the offset and clears mScrolling without sending a scroll-end notification.
	 */
	public void setOffset(float x, float y) {
		logi("in setOffset() x=%.1f, y=%.1f", x, y);
		synchronized (mSurfaceHolder) {
			mOffset.set(x, y);
			mScrolling = false;
			refreshContent();
		}
	}

	public void setSurfaceSize(int width, int height) {
		synchronized (mSurfaceHolder) {
			mCanvasWidth = width;
			mCanvasHeight = height;
			refreshContent();
		}
	}

	/**
	 * Releases two permits so a loop blocked in acquire wakes even if a drain has just used one.
	 * Detaching the listeners stops layers waking the loop after shutdown.
	 */
	public void shutdown() {
		if (mGlobalMarkers != null) {
			synchronized (mSurfaceHolder) {
				mGlobalMarkers.clear();
			}
		}
		
		mRunning = false;
		mSemaphore.release(2); // Wake the render loop so it notices that mRunning is false.
		for (int i = 0; i < mLegacyLayers.size(); i++) {
			mLegacyLayers.get(i).setListener(null);
		}
	}

	/**
	 * Reattaches listeners removed by shutdown, then releases a permit for the first pass. run()
	 * must be on its own thread, since it blocks.
	 */
	public void start() {
		for (int i = 0, n = mLegacyLayers.size(); i < n; i++) {
			mLegacyLayers.get(i).setListener(this);
		}
		mRunning = true;
		mSemaphore.release();
	}

	/**
	 * Targets double or half of the power-of-two scale of the current level, not of the exact
	 * scale. At scale 100 the level is 7 (128), so zooming in heads for 256. It does nothing at
	 * the limit and notifies only when no scale change was already running.
	 */
	protected void startZoomAnimation(boolean isZoomIn) {
		boolean wasScaling = mScaling;
		if (isZoomIn) {
			if (mCurrentZoom < mMaxZoom) {
				mDestinationScale = mCurrentServerScale * 2;
				mScaling = true;
			}
		} else {
			if (mCurrentZoom > mMinZoom) {
				mDestinationScale = mCurrentServerScale / 2;
				mScaling = true;
			}
		}
		if (!wasScaling && mScaling) {
			notifyZoomDidStart();
		}
	}

	/**
	 * Clamps the level into [mMinZoom, mMaxZoom]. When that equals the current level it returns
	 * without starting anything.
	 */
	private void startZoomAnimation(int newZoomLevel) {
		boolean wasScaling = mScaling;
		int zoom = mMinZoom;
		if (newZoomLevel < zoom) {
			zoom =  mMinZoom;
		} else if (newZoomLevel > mMaxZoom) {
			zoom = mMaxZoom;
		} else {
			zoom = newZoomLevel;
		}
		if (zoom == mCurrentZoom) {
			return;
		}
		double zoomFactor = 1 << zoom;
		mDestinationScale = (float) zoomFactor;
		mScaling = true;
		if (!wasScaling && mScaling) {
			notifyZoomDidStart();
		}
	}

	/**
	 * Advances the animations by one frame and then refreshes tile content, filling dp with the
	 * values doDraw will use. It must run under the surface holder lock, as run() does.
	 */
	private RectF update(DrawParameters dp) {
		RectF updatedRect = new RectF();
		// Any scale change ends a running scroll first, so offset changes come only from the
		// scaling below.
		if (mScaling) {
			if (mScrolling) {
				notifyScrollEnd();
				mScroller.forceFinished(true);
				mScrolling = false;
			}
			float oldScale = mCurrentScale;
			float difference = oldScale - mDestinationScale;
			// Moves a quarter of the remaining gap each frame, so 64 to 128 goes 80, 92, 101 and
			// so on. Within 0.2 it snaps to the destination and ends, unless a pinch still holds
			// it open.
			if (Math.abs(difference) > .2f) {
				mCurrentScale -= difference / 4;
				notifyScaleDidChange();
			} else if (!mPinchZooming) {
				mCurrentScale = mDestinationScale;
				mScaling = false;
				notifyZoomDidEnd();
				if (!mScrolling && bAutomated) {
					notifyAutomationEnded();
				}
			}
			float newScale = mCurrentScale;
			float scaleFactor = newScale / oldScale;
			// With a pivot, the map point under it stays fixed. Then the whole offset is
			// multiplied by the same factor, because offsets are in pixels of the scale.
			if (mScaleAnimationPivot != null) {
				PointF oldMidPoint = getMapCoordinates(mScaleAnimationPivot.x, mScaleAnimationPivot.y);
				mOffset.x += (mOffset.x - oldMidPoint.x) * (1 - scaleFactor);
				mOffset.y += (mOffset.y - oldMidPoint.y) * (1 - scaleFactor);
			}
			mOffset.x *= scaleFactor;
			mOffset.y *= scaleFactor;
			refreshContent();
		}
		if (mScrolling) {
			// Scrolling goes on while a finger pan is still down or the Scroller has not finished;
			// computeScrollOffset also moves the Scroller's current position forward.
			mScrolling = (mManualScroll && !mManualScrollComplete) || mScroller.computeScrollOffset();
			notifyScaleDidChange();
			// Scroller positions drive the offset only for flings and programmatic scrolls. A
			// finished manual pan clears its flag here, so later frames follow the Scroller, for
			// example the bounce-back started in doUp.
			if (!mManualScroll) {
				mOffset.set(mScroller.getCurrX(), mScroller.getCurrY());
			} else if (mManualScrollComplete) {
				mManualScroll = false;
			}
			if (!mScrolling) {
				notifyScrollEnd();
				if (!mScaling && bAutomated) {
					notifyAutomationEnded();
				}
			}
			refreshContent();
		}
		// When the view did not change, a layer's own needsRefresh request can still cause a tile
		// update.
		if (!mContentDirty) {
			for (int i = 0; i < mLegacyLayers.size(); i++) {
				LegacyLayer layer = mLegacyLayers.get(i);
				if (layer.isEnabled() && layer.needsRefresh()) {
					mLayersNeedRefresh = true;
					break;
				}
			}
		}
		if (mContentDirty || mLayersNeedRefresh) {
			// Remember whether the content was dirty before the flag is cleared below.
			boolean contentDirty = mContentDirty;
			if (contentDirty) {
				mContentDirty = false;
				int oldZoom = mCurrentZoom;
				// The zoom level is recomputed only when the view changed. A level change posts
				// code 100 with the new level as arg1.
				mCurrentZoom = bestZoom(mCurrentScale);
				mCurrentServerScale = (float) (1 << (mCurrentZoom));
				if (oldZoom != mCurrentZoom) {
					if (mHandler != null) {
						mHandler.obtainMessage(100, mCurrentZoom, 0).sendToTarget();
					}
				}
				updateVisibleBounds();
			}
			if (mTileSetDefMap.size() > 0) {
				mTileSetDefMap.clear();
			}
			int displayZoomLevel = mCurrentZoom;
			// Low quality requests tiles one level coarser, never below the minimum zoom.
			if (bLowQuality && displayZoomLevel > mMinZoom) {
				displayZoomLevel--;
			}
			CanvasTile[] lowCanvasSet = null;
			// Tile sets are not handed out while scaling. Layers get new tiles only once the scale
			// has settled.
			if (!mScaling && mTileSetDefMap.get(displayZoomLevel) == null) {
				lowCanvasSet = getTileCanvasSetForCurrentViewPort(mVisibleRect, displayZoomLevel, mCurrentScale);
				if (lowCanvasSet != null) {
					mTileSetDefMap.put(displayZoomLevel, lowCanvasSet);
				}
			}
			if (!mScaling) {
				for (int i = 0; i < mLegacyLayers.size(); i++) {
					LegacyLayer layer = mLegacyLayers.get(i);
					if (layer.isEnabled() && (contentDirty || layer.needsRefresh())) {
						// Tiled layers use the display level clamped into their own zoom range,
						// sharing any set already built for that level. Other layers get the set
						// at the display level.
						if (layer instanceof AbstractLegacyLayer) {
							AbstractLegacyLayer ceLayer = (AbstractLegacyLayer) layer;
							int minZoomLevel = ceLayer.getMinZoom();
							int maxZoomLevel = ceLayer.getMaxZoom();
							int layerZoomLevel = displayZoomLevel;
							if (layerZoomLevel < minZoomLevel) {
								layerZoomLevel = minZoomLevel;
							} else if (layerZoomLevel > maxZoomLevel) {
								layerZoomLevel = maxZoomLevel;
							}
							CanvasTile[] canvasSet = mTileSetDefMap.get(layerZoomLevel);
							if (canvasSet == null) {
								canvasSet = getTileCanvasSetForCurrentViewPort(mVisibleRect, layerZoomLevel, mCurrentScale);
								if (canvasSet != null) {
									mTileSetDefMap.put(layerZoomLevel, canvasSet);
								}
							}
							if (canvasSet != null) {
								RectF dirtyRect = layer.updateContents(canvasSet);
								updatedRect.union(dirtyRect);
							}
						} else if (lowCanvasSet != null) {
							RectF dirtyRect = layer.updateContents(lowCanvasSet);
							updatedRect.union(dirtyRect);
						}
					}
				}
			}
			mTileSetDefMap.clear();
		}
		dp.currentScale = mCurrentScale;
		dp.mapRotation = mMapRotation;
		dp.offset.x = mOffset.x;
		dp.offset.y = mOffset.y;
		dp.visibleRect.set(mVisibleRect);
		return updatedRect;
	}

	/**
	 * Rebuilds mMapBounds from the lat/lon limits at the current scale, with an infinite longitude
	 * limit becoming an infinite x edge. Then it sets the visible rect.
	 */
	private void updateVisibleBounds() {
		boolean infiniteLeftLon = Float.isInfinite(mLeftLonLimit);
		boolean infiniteRightLon = Float.isInfinite(mRightLonLimit);
		float leftX;
		float rightX;
		float leftLon = infiniteLeftLon ? 0.0f : mLeftLonLimit;
		float rightLon = infiniteRightLon ? 0.0f : mRightLonLimit;
		PointF upperLeft = xyFromLatLon(mUpperLatLimit, leftLon, mCurrentScale);
		PointF lowerRight = xyFromLatLon(mLowerLatLimit, rightLon, mCurrentScale);
		leftX = infiniteLeftLon ? Float.NEGATIVE_INFINITY : upperLeft.x;
		rightX = infiniteRightLon ? Float.POSITIVE_INFINITY : lowerRight.x;
		mMapBounds.set(leftX, upperLeft.y, rightX, lowerRight.y);
		// The visible rect is the canvas around the offset turned by the map rotation. mapRect
		// returns its axis-aligned bounding box, so at 45 degrees an 800x600 canvas covers about
		// 990x990 pixels.
		float left = mOffset.x - mCanvasWidth / 2;
		float top = mOffset.y - mCanvasHeight / 2;
		float right = mOffset.x + mCanvasWidth / 2;
		float bottom = mOffset.y + mCanvasHeight / 2;
		mVisibleRect.set(left, top, right, bottom);
		mMapRotationMatrix.setRotate(-mMapRotation, mOffset.x, mOffset.y);
		mMapRotationMatrix.mapRect(mVisibleRect);
		for (int i = 0; i < mLegacyLayers.size(); i++) {
			LegacyLayer layer = mLegacyLayers.get(i);
			int displayZoomLevel = mCurrentZoom;
			if (bLowQuality && displayZoomLevel > mMinZoom) {
				displayZoomLevel--;
			}
			if (layer.isEnabled()) {
				layer.setVisibleGeometry(mVisibleRect, mCurrentScale, displayZoomLevel);
			}
		}
	}

	/**
	 * The projection gives unscaled coordinates and this multiplies them by the scale, changing
	 * the point the projection returned.
	 */
	protected PointF xyFromLatLon(float latitude, float longitude, float currentScale) {
		PointF point = mProjection.xyFromLatLon(latitude, longitude);
		point.x *= currentScale;
		point.y *= currentScale;
		return point;
	}

	public void setLowQuality(boolean bLowQuality) {
		this.bLowQuality = bLowQuality;
	}

	public void setShowFps(boolean bShowFps) {
		this.bShowFps = bShowFps;
	}

	/**
	 * Offers the two touches, as screen points, unscaled map coordinates and lat/lon, to
	 * interactive layers from the last down until one accepts. Setting mTwoFingerTouchDown first
	 * makes later move events in doMultiTouch come back here instead of zooming.
	 */
	private void doTwoFingerTap(float x1, float y1, float x2, float y2, float midx, float midy) {
// Adjust these coordinates to the map location as we currently understand it:
		PointF pt1 = new PointF(x1, y1);
		PointF pt2 = new PointF(x2, y2);
		PointF ll1 = new PointF();
		PointF ll2 = new PointF();
		PointF mapCoords1 = getMapCoordinates(pt1.x, pt1.y);
		PointF mapCoords2 = getMapCoordinates(pt2.x, pt2.y);
		float scale = 1 / mCurrentScale;
		PointF adjustedMapCoords1 = new PointF(mapCoords1.x * scale, mapCoords1.y * scale);
		PointF adjustedMapCoords2 = new PointF(mapCoords2.x * scale, mapCoords2.y * scale);
		ll1 = latLonFromXY(mapCoords1.x, mapCoords1.y, mCurrentScale);
		ll2 = latLonFromXY(mapCoords2.x, mapCoords2.y, mCurrentScale);
// Offer the touch to the interactive layers, topmost first, until one handles it:
		mTwoFingerTouchDown = true;
		int layerIx = mLegacyLayers.size();
		boolean handled = false;
		while (--layerIx >= 0 && !handled) {
			LegacyLayer layer = mLegacyLayers.get(layerIx);
			if (layer instanceof InteractiveLegacyLayer) {
				InteractiveLegacyLayer ciLayer = (InteractiveLegacyLayer) layer;
				handled = ciLayer.handleTwoFingerTouch(adjustedMapCoords1, adjustedMapCoords2, pt1, pt2, ll1, ll2);
			}
		}
	}

	/**
	 * Formats with String.format and appends the calling thread's name, which shows whether a
	 * setter ran on the render thread or elsewhere.
	 */
	private static void logi(String format, Object... args) {
		Log.i("MapRenderer", String.format(format, args) + " [" + Thread.currentThread().getName() + "]");
	}

	/**
	 * Sub-classes may implement this method to lower-bound the map scale.
	 * By default, the lower bound is 1.
	 */
	protected float getMinScale()
	{
		// Used by doMultiTouch as the floor of the pinch scale, applied before the mMinScale
		// clamp.
		return 1;
	}

	/**
	 * Snapshot of the view state written by update() and read by doDraw, so both paints in a
	 * capture pass use the same values.
	 */
	private static class DrawParameters {
		float currentScale;
		float mapRotation;
		PointF offset = new PointF();
		RectF visibleRect = new RectF();
	}

	/**
	 * Time window in milliseconds after a pinch ends during which doSingleTapConfirmed ignores
	 * taps.
	 */
	private static final long PINCH_TAP_DELAY = 1000;

}
