package com.dalnetec.map.tiling.multiplanar;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dalnetec.map.MapMarker;
import com.dalnetec.map.SurfacePainter;
import com.dalnetec.map.multiplanar.Plane;
import com.dalnetec.map.tiling.AbstractLegacyLayer;
import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileProvider;
import com.dalnetec.map.tiling.marker.collection.KeyedTileMarkerCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A tiled layer of markers in switchable planes: each arriving tile is turned into markers by
 * {@link #makeImage(Tile)}, and the marker collections are drawn instead of tile bitmaps. It is
 * not a renderer layer, and its taps return no result.
 */
public abstract class AbstractMultiPlanarLegacyLayer<T extends Tile, P> extends AbstractLegacyLayer<T> {
	public static final int MAX_ZOOM = 20;

	protected final List<KeyedTileMarkerCollection<?, ? extends MapMarker>> mMarkerCollections = new ArrayList<KeyedTileMarkerCollection<?, ? extends MapMarker>>();
	private final List<Plane<P>> mPlanes = new ArrayList<Plane<P>>();
	private int mLayerOpacity = 255;

	public AbstractMultiPlanarLegacyLayer(int id, String name, TileProvider<T> provider, Executor executor, int minZoom, int tileCacheSize) {
		super(id, name, provider, executor, minZoom, MAX_ZOOM, tileCacheSize);
	}

	/** Builds the markers of an arrived tile. */
	protected abstract void makeImage(T tile);

	protected abstract void onPlaneActivated(Plane<P> plane);

	protected abstract void onPlaneDeactivated(Plane<P> plane);

	/** Tile bitmaps are not drawn. */
	protected abstract void makeImage(Canvas canvas, Tile tile);

	/** Marker layers look at their markers, not at tile contents. */
	public abstract void handleTap(PointF mapPoint, PointF screenPoint);

	@Override
	protected void prepareTile(T tile) {
		makeImage(tile);
	}

	public void addMarkerCollection(KeyedTileMarkerCollection<?, ? extends MapMarker> collection) {
		mMarkerCollections.add(collection);
	}

	public void addPlane(Plane<P> plane) {
		mPlanes.add(plane);
		if (plane.enabled) {
			onPlaneActivated(plane);
		}
	}

	public List<Plane<P>> getPlanes() {
		return mPlanes;
	}

	/** 0 (invisible) to 255 (opaque). */
	public int getLayerOpacity() {
		return mLayerOpacity;
	}

	/** Draws the collection's markers that show at this scale and fall inside bounds. */
	protected void drawMarkerCollection(KeyedTileMarkerCollection<?, ? extends MapMarker> collection, SurfacePainter painter, int opacity, RectF bounds, float scale) {
		if (!collection.isEnabled()) {
			return;
		}
		for (MapMarker m : collection.getMarkers()) {
			final float x = m.x * scale, y = m.y * scale;
			if (m.getMinScale() < scale && scale <= m.getMaxScale() && bounds.contains(x, y)) {
				m.draw(painter, opacity, x, y, mTrackUpAngle);
			}
		}
	}

	public void draw(SurfacePainter painter, RectF bounds, float scale) {
		for (KeyedTileMarkerCollection<?, ? extends MapMarker> c : mMarkerCollections) {
			drawMarkerCollection(c, painter, getLayerOpacity(), bounds, scale);
		}
	}
}
