/*
 * Draws TFR shapes onto 256-pixel map tiles and resolves taps on them. Drawing and tap handling
 * both skip expired TFRs and, when the shared preference hides them, stadium TFRs, so
 * setSharedPreferences must run before either, and handleTap also needs setDataListener. makeImage
 * merges each TFR's per-shape metadata into one entry per distinct shape, picks a color from the
 * merged flags, and strokes and translucently fills every polygon with its holes cut out.
 * handleTap converts the tap to latitude and longitude, tests it against shell vertices and
 * polygon interiors, and hands the matches to the data listener.
 */
package com.dalnetec.pilot.map.tfr;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.location.Location;
import android.text.TextPaint;

import com.dalnetec.map.MapUtil;
import com.dalnetec.map.data.DataListener;
import com.dalnetec.map.tiling.AbstractDrawingLegacyLayer;
import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileCache;
import com.dalnetec.map.tiling.TileProvider;
import com.dalnetec.pilot.data.ShapeUtils;
import com.dalnetec.pilot.data.tfr.GeoMultiPolygon;
import com.dalnetec.pilot.data.tfr.GeoPoint;
import com.dalnetec.pilot.data.tfr.GeoPointRing;
import com.dalnetec.pilot.data.tfr.GeoPolygon;
import com.dalnetec.pilot.data.tfr.Tfr;
import com.dalnetec.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class TfrLegacyLayer extends AbstractDrawingLegacyLayer<TfrTile> implements TileCache.Observer<TfrTile> {
	private static final String TAG = TfrLegacyLayer.class.getSimpleName();

	private static final TextPaint sLabelPaint = new TextPaint();
	private static final int TFR_ACTIVE_COLOR = Color.RED;
	private static final int TFR_INACTIVE_COLOR = Color.YELLOW;
	private static final int TFR_SOON_ACTIVE_COLOR = Color.YELLOW;
	private static final int TFR_STADIUM_COLOR = Color.BLUE;


	/**
	 * Serves as a rough meters-per-degree factor that turns a scale-based touch size into meters
	 * for the distance checks.
	 */
	protected static final float APPROX_METERS_PER_DEGREE = 111325f;
	
	private DataListener<TfrWrapper, Tfr> mDataListener;
	private static final int MIN_TFR_RADIUS = 5;
	public static final String SHOW_STADIUMS_PREF = "com.dalnetec.pilot.map.tfr.SHOW_STADIUMS_PREF";
	private SharedPreferences mSharedPreferences;
	
	static {
		sLabelPaint.setColor(Color.WHITE);
		sLabelPaint.setAntiAlias(true);
	}
	
	public TfrLegacyLayer(int id, String name,
			TileProvider<TfrTile> provider, Executor executor,
			int minZoom, int maxZoom) {
		super(id, name, 256, provider, executor, minZoom, maxZoom);
		// Registers this layer with its own tile cache so the cache can report tiles back through
		// tileRecycled.
		this.getTileCollection().cache.addObserver(this);
	}

	public void setDataListener(DataListener<TfrWrapper, Tfr> dataListener) {
		mDataListener = dataListener;
	}
	
	public void setSharedPreferences(SharedPreferences sharedPreferences) {
		mSharedPreferences = sharedPreferences;
	}
	
	/**
	 * Stadiums are shown unless the preference is explicitly false. The preferences must be set
	 * first, or this call throws a NullPointerException.
	 */
	protected boolean hideStadiums() {
		return !mSharedPreferences.getBoolean(SHOW_STADIUMS_PREF, true);
	}

	/**
	 * Collects every displayed TFR that the tap hits, either within the touch radius of a shell
	 * vertex or inside a shell but outside all of its holes. It then reports the set, together
	 * with the geographic tap point, to the data listener, and an empty set is still reported when
	 * nothing is hit.
	 */
	@Override
	protected void handleTap(PointF pointF, PointF geoPoint,
			Collection<TfrTile> tiles) {
		Set<TfrWrapper> interactions = new HashSet<>();

		//first calculate touch zone
		PointF center = MapUtil.latLonFromXY(pointF.x, pointF.y);

		GeoPoint touchPoint = new GeoPoint();
		touchPoint.lat = center.y;
		touchPoint.lon = center.x;
		
		// constant touch area, scaled by the current map scale
		float tfrTouchRadiusMeters = (1f/this.mCurrentScale)*35*APPROX_METERS_PER_DEGREE;
		
		//check each tfr to see if it's affected
		float[] result = new float[1];    //array to hold return values

		// Iteration holds the collection's monitor, so any code that changes the collection under
		// the same lock cannot interleave with it.
		synchronized(tiles) {
			for (TfrTile nextTile: tiles) {

				List<TfrWrapper> tfrs = nextTile.getContent();
				
				for (TfrWrapper tfr: tfrs) {
					// first check for tfr expired, then check for stadium and then whether the tfr is null
					if (tfr.isExpired() || (tfr.isStadium() && hideStadiums()) || tfr == null) {
						continue;
					}
					//check whether polygon contains tap point, if so, add tfr to selection list and move on to the next shape
					if (interactions.contains(tfr.tfr) == false) {
						List<GeoMultiPolygon> shapes = tfr.tfr.shapeSet.multiPolygonList;
						outer:
						for (GeoMultiPolygon nextShape: shapes) {
							//get each polygon
							for (GeoPolygon polygon: nextShape.polygonList) {
								//check shell outer area
								for (GeoPoint point: polygon.shell.pointList) {
									// distanceBetween writes the distance in meters into
									// result[0], and the same one-element array is reused for
									// every vertex.
									Location.distanceBetween(touchPoint.lat, touchPoint.lon, point.lat, point.lon, result);
									if (result[0] <= tfrTouchRadiusMeters) {
										interactions.add(tfr);
										Log.d(TAG, "tfr touched: "+tfr.tfr.tfrId);
										// A vertex hit settles this multipolygon, so the labeled
										// continue jumps to the next one and skips the containment
										// tests.
										continue outer;
									}
								}
								//check inner, excluding interior holes
								boolean insideHole = false;
								// A tap inside any hole counts as outside the polygon even though
								// it also lies inside the shell.
								for (GeoPointRing ring: polygon.holeList) {
									if (ShapeUtils.IsInsidePolygon(touchPoint, ring.pointList)) {
										insideHole = true;
									}
								}
								if (!insideHole && ShapeUtils.IsInsidePolygon(touchPoint, polygon.shell.pointList)) {
									// If several polygons match, adding a wrapper that is already
									// present leaves the set unchanged.
									interactions.add(tfr);
									Log.d(TAG, "tfr touched: "+tfr.tfr.tfrId);
								}
							}
						}
					}
				}
			}
		}

		mDataListener.touched(geoPoint, interactions);
	}
	
	/**
	 * Gathers the tile's drawable TFR shapes into one TfrData per shape, then draws each polygon
	 * in the color chosen from that shape's merged flags.
	 */
	@Override
	protected void makeImage(Canvas canvas, Tile tile) {
		List<TfrWrapper> tfrs = ((TfrTile)tile).getContent();

		Paint activeTfrLinePaint = new Paint();
		activeTfrLinePaint.setStyle(Paint.Style.STROKE);
		activeTfrLinePaint.setAntiAlias(true);

		Paint activeTfrFillPaint = new Paint();
		activeTfrFillPaint.setStyle(Paint.Style.FILL);
		activeTfrFillPaint.setAntiAlias(true);

		// Create a one-to-one mapping between shapes and their associated metadata.
		// We don't care about individual metadata, so only save the status of the
		// shape (TFR). If ANY metadata for a tfr is active, the entire shape is
		// displayed as active.
		Map<GeoMultiPolygonWrapper, TfrData> shapes = new HashMap<GeoMultiPolygonWrapper, TfrData>();
		// Metadata entry i describes multipolygon i. If a TFR has more metadata entries than
		// shapes, get throws, the catch ends collection for the rest of this tile, and only the
		// shapes already gathered are drawn.
		try { //catching indexoutofbounds exception
			for (TfrWrapper nextTfr: tfrs) {
				
				// do not display TFR that is expired
				if (nextTfr.isExpired()) {
					continue;
				}
				// do not display stadiums if stadiums are to be hidden
				if (nextTfr.isStadium() && hideStadiums()) {
					continue;
				}
				
				for (int i = 0; i < nextTfr.tfr.shapeMetadataSetList.size(); i++) {
					TfrShapeMetadataSetWrapper shapeMetadataWrapper = new TfrShapeMetadataSetWrapper(nextTfr.tfr.shapeMetadataSetList.get(i));
					GeoMultiPolygon shape = nextTfr.tfr.shapeSet.multiPolygonList.get(i);
					
					boolean isActive = shapeMetadataWrapper.isActive();
					boolean isEnded = shapeMetadataWrapper.isEnded();  //don't draw tfr if time is passed
	
					boolean isWithinActivePeriod = shapeMetadataWrapper.isWithinActivationPeriod();
					
					// A new wrapper is built for each lookup, so merging relies on the wrapper's
					// equals and hashCode matching for the same shape. The flags are OR-ed
					// together: if one entry is inactive and a later one is active, the shape ends
					// up active.
					TfrData tfrData = shapes.get(new GeoMultiPolygonWrapper(shape));
					if (tfrData != null) {
						// If any metadata is active, make the entire tfr active
						if (tfrData.isActive == false) {
							tfrData.isActive = isActive;
						}
						if (tfrData.isWithinActivationPeriod == false) {
							tfrData.isWithinActivationPeriod = isWithinActivePeriod;
						}
					} else {
						// Ended metadata only stops a shape from being added. It does not remove
						// or change an entry that an earlier metadata entry already created.
						if (isEnded) {
							continue;
						}
						// The stadium flag comes from whichever TFR first added the shape.
						tfrData = new TfrData(shape, isActive, isWithinActivePeriod, nextTfr.isStadium());
						shapes.put(new GeoMultiPolygonWrapper(shape), tfrData);
					}
				}
			}
		}
		catch (IndexOutOfBoundsException iooe) {
			Log.e(TAG, "Incorrect Indexes in Tfr, skipping");
		}
		
		for (TfrData data : shapes.values()) {
			GeoMultiPolygon shape = data.shape;
			// Active shapes are red; otherwise shapes within their activation period are yellow,
			// then stadiums are blue, and all others are yellow. For example, an inactive stadium
			// outside its period is drawn blue.
			int color = data.isActive ? 
					TFR_ACTIVE_COLOR : (data.isWithinActivationPeriod ? 
							TFR_SOON_ACTIVE_COLOR : (data.isStadium ? TFR_STADIUM_COLOR : TFR_INACTIVE_COLOR));
			activeTfrLinePaint.setStrokeWidth(3);
			activeTfrLinePaint.setColor(color);
			activeTfrFillPaint.setColor(color);
			// setColor replaces the alpha as well, so the 64/255 translucency must be applied
			// after it.
			activeTfrFillPaint.setAlpha(64); //set alpha
			for (GeoPolygon polygon: shape.polygonList) {
				List<GeoPoint> points = polygon.shell.pointList;

				Path path = makePathFromLatLonList(points, tile.getSpec().getZoom());

				//punchout interior rings
				path.setFillType(Path.FillType.EVEN_ODD);
				for (GeoPointRing ring: polygon.holeList) {
					Path holePath = makePathFromLatLonList(ring.pointList, tile.getSpec().getZoom());
					path.addPath(holePath);
				}

				// The outline is stroked first, and the translucent fill is then painted over it.
				canvas.drawPath(path, activeTfrLinePaint);
				canvas.drawPath(path, activeTfrFillPaint);
			}
		}
		
	}

	/**
	 * Projects each point to pixel coordinates at the given zoom, moves to the first point and
	 * draws lines to the rest, then returns to the first point to close the ring. An empty list
	 * gives an empty path.
	 */
	private Path makePathFromLatLonList(List<GeoPoint> points, int zoom) {
		Path path = new Path();
		if (points.isEmpty()) {
			Log.d(TAG, "Skipping a ring inside of shape because it is empty.");
		}
		else {
			boolean firstTime = true;
			PointF firstPoint = null;
			for (GeoPoint point: points) {
				PointF rawScreenXy = MapUtil.xyFromLatLonAtZoom(point.lat, point.lon, zoom);
				if (firstTime) {
					firstTime = false;
					path.moveTo(rawScreenXy.x, rawScreenXy.y);
					firstPoint = rawScreenXy;
				}
				else {
					path.lineTo(rawScreenXy.x, rawScreenXy.y);
				}
			}
			path.lineTo(firstPoint.x, firstPoint.y);
		}
		return path;
	}

	/**
	 * The layer keeps no per-tile state, so there is nothing to release here.
	 */
	@Override
	public void tileRecycled(TfrTile abstractTile) {
		// Do nothing.
	}

	/**
	 * Holds the drawing state for one shape. The two timing flags only ever change from false to
	 * true as metadata entries are merged.
	 */
	private class TfrData {
		GeoMultiPolygon shape;
		boolean isActive;
		boolean isWithinActivationPeriod;
		boolean isStadium;
		
		TfrData(GeoMultiPolygon shape, boolean isActive, boolean isWithinActivationPeriod, boolean isStadium) {
			this.shape = shape;
			this.isActive = isActive;
			this.isWithinActivationPeriod = isWithinActivationPeriod;
			this.isStadium = isStadium;
		}
	}
}
