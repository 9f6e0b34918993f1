package com.dalnetec.map.tiling;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dalnetec.map.LegacyLayer;
import com.dalnetec.map.SurfacePainter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A tiled layer that paints each arriving tile's content into a bitmap of tileSize pixels and
 * draws those bitmaps. Taps are handed on with the contents of the visible tiles.
 */
public abstract class AbstractDrawingLegacyLayer<T extends Tile> extends AbstractLegacyLayer<T> implements LegacyLayer {
	public static final int DEFAULT_CACHE_SIZE = 64;
	private final int mTileSize;
	private Listener mListener;

	public AbstractDrawingLegacyLayer(int id, String name, int tileSize, TileProvider<T> provider, Executor executor, int minZoom, int maxZoom) {
		this(id, name, tileSize, provider, executor, minZoom, maxZoom, DEFAULT_CACHE_SIZE);
	}

	protected AbstractDrawingLegacyLayer(int id, String name, int tileSize, TileProvider<T> provider, Executor executor, int minZoom, int maxZoom, int cacheSize) {
		super(id, name, provider, executor, minZoom, maxZoom, cacheSize);
		mTileSize = tileSize;
	}

	/** Paints the tile's content onto a tileSize canvas (map pixels of the tile's zoom). */
	protected abstract void makeImage(Canvas canvas, Tile tile);

	/** @param tiles the visible tiles that have arrived; lock it while reading */
	protected abstract void handleTap(PointF mapPoint, PointF screenPoint, Collection<T> tiles);

	public int getTileSize() {
		return mTileSize;
	}

	@Override public void setListener(Listener listener) { mListener = listener; }

	@Override
	public void tileReceived(T tile) {
		super.tileReceived(tile);
		Listener l = mListener;
		if (l != null) {
			l.needsDisplay(this);
		}
	}

	@Override
	protected void prepareTile(T tile) {
		Bitmap b = Bitmap.createBitmap(mTileSize, mTileSize, Bitmap.Config.ARGB_8888);
		makeImage(new Canvas(b), tile);
		tile.setImage(b);
	}

	/** Never ignores a tap. */
	@Override
	public boolean handleTap(PointF mapPoint, PointF screenPoint) {
		List<T> tiles = new ArrayList<T>();
		for (CanvasTile<T> ct : getVisibleTiles()) {
			if (ct.getTile() != null) {
				tiles.add(ct.getTile());
			}
		}
		handleTap(mapPoint, screenPoint, tiles);
		return false;
	}

	/** Screen bounds of a tile position at the given scale. */
	protected RectF boundsOf(CanvasTile<T> ct, float scale) {
		final float size = mTileSize * scale / (1 << ct.spec.zoom);
		final int row = (1 << ct.spec.zoom) - 1 - ct.y;
		return new RectF(ct.x * size, row * size, (ct.x + 1) * size, (row + 1) * size);
	}

	@Override
	public void draw(SurfacePainter painter, RectF visibleRect, float scale) {
		List<CanvasTile<T>> all = getLatchedTiles();
		all.addAll(getVisibleTiles());
		for (CanvasTile<T> ct : all) {
			T tile = ct.getTile();
			if (tile != null && tile.getImage() != null) {
				RectF bounds = boundsOf(ct, scale);
				if (RectF.intersects(bounds, visibleRect)) {
					painter.drawReusableBitmap(tile.getImage(), bounds, null, ct.spec.zoom);
				}
			}
		}
	}
}
