package com.dalnetec.dataprovider.spatial.sqlite;

import android.graphics.RectF;

import com.dalnetec.dataprovider.DataExpiryPolicy;
import com.dalnetec.dataprovider.codec.DataDecoder;
import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.dataprovider.incremental.DataStore;
import com.dalnetec.dataprovider.incremental.DataStoreStatus;
import com.dalnetec.dataprovider.incremental.KeyTransformer;
import com.dalnetec.dataprovider.incremental.sqlite.SQLiteDataStore;
import com.dalnetec.dataprovider.spatial.data.EagerSpatialDataIterator;
import com.dalnetec.dataprovider.spatial.data.EagerSpatialDataIteratorWithDistance;
import com.dalnetec.dataprovider.spatial.data.SpatialData;
import com.dalnetec.dataprovider.spatial.data.SpatialDataIterator;
import com.dalnetec.dataprovider.spatial.data.SpatialDataIteratorWithDistance;
import com.dalnetec.dataprovider.spatial.data.SpatialDataWithDistance;
import com.dalnetec.dataprovider.spatial.keytransform.SpatialDataKeyTransformerSet;
import com.dalnetec.dataprovider.spatial.store.DistanceComparableSpatialData;
import com.dalnetec.dataprovider.spatial.store.Shape;
import com.dalnetec.dataprovider.spatial.store.ShapeSet;
import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;
import com.dalnetec.dataprovider.spatial.store.SpatialDataNodeData;
import com.dalnetec.dataprovider.spatial.store.SpatialDataStore;
import com.dalnetec.util.Log;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class SQLiteSpatialDataStore<K, T> implements SpatialDataStore.Provider<K, T>, SpatialDataStore<K, T>, DataStore<K, T> {

    private static final String TAG = SQLiteSpatialDataStore.class.getSimpleName();

    /** The radian-degree conversion ratio. */
	public final static double DEGREES_PER_RADIAN = 180. / Math.PI;
	/** The meters-degrees conversion factor */
	public final static double METERS_PER_DEGREE = 111319.9;
	/** The meters-miles conversion factor */
	public final static double METERS_PER_MILE = 1609.;
	/** The meters - nautical miles conversion factor */
	public final static double METERS_PER_NM = 1852.;
	/** The milliseconds-seconds conversion factor */
	public final static long MILLIS_PER_SECOND = 1000l;
	
	/** The mile-to-nautical mile conversion factor */
	public final static double MILES_PER_NM = 1.15077945;
	/** The nautical mile - mile conversion factor */
	public final static double NM_PER_MILE = 0.86897624;
	/** The degrees to nautical miles conversion factor. */
	public final static double NM_PER_DEGREE = 60; 

	
	// default radii in nautical miles
	private static final double WAYPOINT_RADIUS_DEFAULT = 47.7936933;
	private static final double ENDPOINT_RADIUS_DEFAULT = 60.8283369;
	private static final double PATH_RADIUS_DEFAULT = 30.4141685;
	/*
		maximum length in nm of a single segment when a leg is split up for path lookups
	*/
	public static final float MAX_LEG_DIST = 50.0f;
	/** Dictates if the search should retrieve the entire result set at once **/
	private final SpatialDataStore.ResultSetLoadStrategy mResultSetLoadStrategy;
	
	private double mWayPointRadius;
	private double mEndPointRadius;
	private double mPathWidth;
	
	private final SQLiteSpatialDataStore<K, T>.LruShapesCache mLruSpatialDataCache;
	private final KeyTransformer<EncodedElementWithMetadata<K>, ShapeSet> mRawElementToShapeSetTransformer;

	private final SpatialDataKeyTransformerSet<K,T> mSpatialKeyTransformerSet;
	private final SQLiteDataStore<K, T> mDataStore;
	private final DataDecoder<T> mDecoder;
	


	public SQLiteSpatialDataStore(final SQLiteDataStore<K, T> store,
            final DataDecoder<T> decoder, final DataExpiryPolicy<T> expiryPolicy,
            final SpatialDataKeyTransformerSet<K, T> spatialKeyTransformerSet,
            final KeyTransformer<EncodedElementWithMetadata<K>, ShapeSet> rawElementToShapeSetTransformer,
            final ResultSetLoadStrategy loadStrategy,
            final int maxCacheSize, final double pathRadius) {

        mDecoder = decoder;
        mDataStore = store;
        // A null strategy falls back to LAZY.
        mResultSetLoadStrategy = loadStrategy == null ? ResultSetLoadStrategy.LAZY : loadStrategy;
        mRawElementToShapeSetTransformer = rawElementToShapeSetTransformer;
        mSpatialKeyTransformerSet = spatialKeyTransformerSet;

        // Radii are in nautical miles and start at the defaults; the setters change them for later
        // queries.
        mEndPointRadius = ENDPOINT_RADIUS_DEFAULT;
        mWayPointRadius = WAYPOINT_RADIUS_DEFAULT;
        mPathWidth = PATH_RADIUS_DEFAULT;

        // A size of zero or less disables the cache, and every lookup decodes its elements again.
        if (maxCacheSize > 0) {
            mLruSpatialDataCache = new LruShapesCache(maxCacheSize);
        } else {
            mLruSpatialDataCache = null;
        }
    }

	
	public SQLiteSpatialDataStore(final SQLiteDataStore<K, T> store,
		final DataDecoder<T> decoder, final DataExpiryPolicy<T> expiryPolicy,
		final SpatialDataKeyTransformerSet<K,T> spatialKeyTransformerSet,
		final KeyTransformer<EncodedElementWithMetadata<K>, ShapeSet> rawElementToShapeSetTransformer,
		final int maxCacheSize, final double pathRadius) {
			this(store, decoder, expiryPolicy, spatialKeyTransformerSet, 
					rawElementToShapeSetTransformer, ResultSetLoadStrategy.LAZY, 
					maxCacheSize, pathRadius);
	}
	
	public void setPathRadius(double radiusNm) {
		mPathWidth = radiusNm;
		
	}
	
	public void setWayPointRadius(double radiusNm) {
		mWayPointRadius = radiusNm;
	}
	
	public void setEndPointRadius(double radiusNm) {
		mEndPointRadius = radiusNm;
	}
	
	public double getPathRadius() {
		return mPathWidth;
	}
	
	public double getWayPointRadius() {
		return mWayPointRadius;
	}
	
	public double getEndPointRadius() {
		return mEndPointRadius;
	}
	
	@Override
	public DataDecoder<T> getDecoder() {
		return mDecoder;
	}
	
	
	
	/**
	 * Get data within a bounded area. See {@link getDataWithinBounds()}
	 * @param points The collection of points defining the box. Currently only works with two points, defining diagonal corners.
	 * @return Collection of T entries (elements), within or touching the specified bounded area.
	 */
	@Override
	public List<SpatialDataNodeData<K, T>> getPointDataWithinBounds(List<SimpleLatLonKey> points) {
		// Exactly two points are accepted: the north-west corner first, then the south-east
		// corner.
		if (2 != points.size()) {
			Log.e(TAG, "Point count is: " + points.size());
			throw new IllegalArgumentException("This currently only supports bounding boxes (i.e. two points).");
		}

		SimpleLatLonKey upperLeft = points.get(0);
		SimpleLatLonKey lowerRight = points.get(1);

		if ((upperLeft.getLon() > 180.0d) || (upperLeft.getLon() < -180.0d) || ( upperLeft.getLat() > 90) ||   ( upperLeft.getLat() < -90) ||
				(lowerRight.getLon() > 180.0d) || (lowerRight.getLon() < -180.0d) || (lowerRight.getLat() > 90.0d) ||  (lowerRight.getLat() < -90.0d)) {
			Log.d(TAG, String.format("Provided coordinates are not valid:  upperLeft{%f,%f}  lowerRight{%f,%f}", upperLeft.getLat(), upperLeft.getLon(), lowerRight.getLat(), lowerRight.getLon()));
			throw new IllegalArgumentException("Invalid coordinates");
		}

		// special case - box spans international date line
		// e.g. upperLeft (10.0N, 170.0E) and lowerRight (20.0N, 175.0W)
		double ulnwLon = upperLeft.getLon(), lrnwLon = lowerRight.getLon();
		// Only a corner exactly on ±180 is normalised. Example: upperLeft lon 180 with lowerRight
		// lon -170 becomes -180, which passes the order check. Any other crossing box fails the
		// order check below. The caller's key objects are modified in place.
		if (lrnwLon < ulnwLon) {
			if (lrnwLon == -180.0d) {
				lowerRight.setLon(180.0d);
			}
			else if (ulnwLon == 180.0d) {
	    		upperLeft.setLon(-180.d);
	        }
		}

		// Fail if the upper left point isn't northwest of the lower right. Note that
		// this method will allow overlaps at the international date line.
		if ( (upperLeft.getLat() < lowerRight.getLat()) || upperLeft.getLon() > lowerRight.getLon()) {
			Log.d(TAG, String.format("Provided coordinates are in the wrong order; the upper left corner must be the first point:  upperLeft{%f,%f}  lowerRight{%f,%f}", upperLeft.getLat(), upperLeft.getLon(), lowerRight.getLat(), lowerRight.getLon()));
			throw new IllegalArgumentException("Wrong order");
		}

		final SimpleLatLonKey pt1, pt2, pt3, pt4;
		pt1 = lowerRight;
		// NOTE: This only works for a bounding box! If we want to use other forms, then we need
		// to generalize that so we can create other points.
		pt2 = SimpleLatLonKey.Create(upperLeft.getLat(), lowerRight.getLon());
		pt3 = upperLeft;
		pt4 = SimpleLatLonKey.Create(lowerRight.getLat(), upperLeft.getLon());

		// The corners are lowerRight, lower-left, upperLeft, upper-right. west is upperLeft's
		// longitude, taken via pt4.
		final Shape src = new Shape( Arrays.asList(pt1, pt4, pt3, pt2));
		final SimpleLatLonKey ptCentre = upperLeft.intermediateLatLonAtFraction(0.5d, lowerRight);

		final double north = upperLeft.getLat(), south = pt4.getLat(), west = pt4.getLon(), east = lowerRight.getLon();

		List<SpatialDataNodeData<K, T>> candidates = doLookupBox(north, south, west, east);

		// Prune the list as we go to avoid opening up iterators unnecessarily
		final List<SpatialDataNodeData<K, T>> result = new LinkedList<SpatialDataNodeData<K, T>>();
		for (final SpatialDataNodeData<K, T> q : candidates) {

			final SimpleLatLonKey center = SimpleLatLonKey.Create(q.getLat(), q.getLon());

			final List<Shape> qShapes;
			final ShapeSet shapeSet = q.getShapeSet();
			if (null != shapeSet) {
				qShapes = shapeSet.getShapes();
				if (qShapes.size() < 1){
					continue;
				}
			}
			else {
				qShapes = null;
			}

			// The polygon overlap test runs only when the last shape has at least two points;
			// otherwise only the datum's own point is checked against the box.
			if (null != q.getShapeSet() && 2 <= qShapes.get(qShapes.size()-1).getPoints().size()) {
				// we have a shapeset. check for overlap of those shapes with the src shape	
				boolean add = false;
				// A datum matches when the box centre lies in both the box and the shape, or its
				// point lies in both, or a shape vertex lies in the box, or a box corner lies in
				// the shape. The first matching shape ends the loop, so each datum is added at
				// most once.
				for (final Shape qShape : qShapes) {
					final boolean ptInSrc = center.isContainedInPolygon(src);
					final boolean centreInSrc = ptCentre.isContainedInPolygon(src);
					final boolean ptInQ = center.isContainedInPolygon(qShape);
					final boolean centreInQ = ptCentre.isContainedInPolygon(qShape);

					if ((centreInSrc && centreInQ) || (ptInSrc && ptInQ)) {
						result.add(q);
						add = true;
						break;
					}

					if (!add) {
						// check to see if any of Q's points are in SRC
						for (final SimpleLatLonKey point : qShape.getPoints()) {
							if (point.isContainedInPolygon(src)) {
								result.add(q);
								add = true;
								break;
							}
						}
					}

					if (!add) {
						// check to see if any of SRC's points are in Q
						for (final SimpleLatLonKey point : src.getPoints()) {
							if (point.isContainedInPolygon(qShape)) {
								result.add(q);
								add = true;
								break;
							}
						}
					}

					if (add) {
						// we've added the datum for this shape set - no need to process 
						// any more shapes for this shapeset.
						break;
					}
				}
			}
			else if (center.isContainedInBox(upperLeft, lowerRight)) {
				// we're just doing the bounding box
				result.add(q);
			}
		}

		return result;
	}

	/**
	 * Sets the bounds to a square around the given point.
	 * @param lat
	 * @param lon
	 * @param dist buffer distance in nautical miles
	 * @param bounds the bounds to update
	 */
	private void adjustSegmentBounds(float lat, float lon, float dist, LatLonBounds bounds) {
		if (0 < dist) {
			// 60 nm per degree, so 30 nm becomes a 0.5° buffer on each side. A distance of zero or
			// less leaves the bounds unchanged.
			final float degBuffer = dist / 60f;

			bounds.maxLat = lat + degBuffer;
			bounds.minLat = lat - degBuffer;
			bounds.maxLon = lon + degBuffer;
			bounds.minLon = lon - degBuffer;
		}
	}

	/**
	 * Get data that's within an arbitrarily defined buffer distance of a path. See {@link getDataAlongPath()}.
	 * @param path An arbitrary series of waypoints, otherwise known as a path. May be empty and it can have only one point
	 * but that won't likely be useful.
	 * @return Collection of T entries (elements), within or touching the buffer of the specified path.
	 */
	@Override
	public List<DistanceComparableSpatialData<K, T>> getPointDataAlongPath(List<SimpleLatLonKey> path) {
		final List<DistanceComparableSpatialData<K, T>> result;

		if (1 > path.size()){
			result = Collections.emptyList();
		}
		else if (1 == path.size()) {
			// Map single point queries to circular area
			result = getPointDataNear(path.get(0), -1, (int)(mEndPointRadius * METERS_PER_NM));
		}
		else {
			final Map<K, List<DistanceComparableSpatialData<K, T>>> sortedMap = new HashMap<K, List<DistanceComparableSpatialData<K, T>>>();
			float totalDist = 0f;

			// Generate our bounding box, broken into legs.


			// only process the waypoint pairs (forming segments)
			int ptSegmentIdx = 0;

			SimpleLatLonKey prevPt = path.get(0);
			SimpleLatLonKey nextPt = path.get(1);
			LatLonBounds bounds = new LatLonBounds((float)prevPt.getLat(), (float)prevPt.getLon());
			adjustSegmentBounds((float)prevPt.getLat(), (float)prevPt.getLon(), (float)mEndPointRadius, bounds);
			List<SpatialDataNodeData<K, T>> nodes = doLookupBox(bounds.maxLat, bounds.minLat, bounds.minLon,
					bounds.maxLon);

			for (SpatialDataNodeData<K, T> nodeData : nodes) {
				// pathSegment is false here, so shaped data is skipped for the start box. Point
				// data in the box is added at along-track distance 0.
				addEntryToResultSet(nodeData, sortedMap, false, prevPt, nextPt, null, 0);
			}

			Iterator<SimpleLatLonKey> segmentPointIt = path.iterator();
			prevPt = segmentPointIt.next();
			while (segmentPointIt.hasNext()) {
				final SimpleLatLonKey curWPBeg = prevPt;
				final SimpleLatLonKey curWPEnd = segmentPointIt.next();
				ptSegmentIdx++;

				// split the leg into segments of at most MAX_LEG_DIST nm
				final float legDistNm = (float)curWPBeg.distanceNmToPoint(curWPEnd);
				// The leg is cut into equal pieces of at most MAX_LEG_DIST. Example: 120 nm gives
				// ceil(2.4) = 3 pieces, step 1/3. A zero-length leg gives 0 pieces, so the
				// corridor loop is skipped and only the waypoint box lookup below adds results.
				final int sampleCount = (int) Math.ceil(legDistNm/MAX_LEG_DIST);
				final float step = 1f / Float.valueOf(sampleCount);

				// start, end and midpoint of the current segment
				SimpleLatLonKey prePt = curWPBeg;
				SimpleLatLonKey curPt = curWPBeg.intermediateLatLonAtFraction(step, curWPEnd);
				SimpleLatLonKey midPt = curWPBeg.intermediateLatLonAtFraction(0.5d, curPt);
				// along-track distance at the start of the current segment
				float segStartDist = totalDist;

				SimpleLatLonKey vertex0 = null;
				SimpleLatLonKey vertex1 = null;

				for (int i = 1; i <= sampleCount; i++) {
					final float cpWidth = (float) mPathWidth;
					final float cpLen = (float) prePt.distanceNmToPoint(midPt);

					// The corridor polygon's corners sit at distance hyp from a segment midpoint,
					// at halfAngle either side of the heading back along the segment, so each
					// corner lands about mPathWidth to the side of a segment end. Example: width
					// 30.41 nm and half-length 25 nm give halfAngle ≈ 50.6° and hyp ≈ 39.4 nm.
					final float halfAngle = (float) (Math.atan2(cpWidth, cpLen) * DEGREES_PER_RADIAN);

					final float cpHeading = (float) midPt.directionToPoint(prePt);
					final float hyp = (float) Math.sqrt((cpWidth * cpWidth) +  (cpLen * cpLen));

					if (null == vertex0) {
						vertex0 = midPt.radialEndPointAlongHeading(cpHeading + halfAngle, hyp);
						vertex1 = midPt.radialEndPointAlongHeading(cpHeading - halfAngle, hyp);
					}

					// On the last pass the fraction is above 1, so this point lies one segment
					// past the leg end. It is only used to place vertex2/vertex3 beside curPt.
					final SimpleLatLonKey nextSegEnd = curWPBeg.intermediateLatLonAtFraction((i + 1) / (float) sampleCount, curWPEnd);
					final SimpleLatLonKey nextMidPt = curPt.intermediateLatLonAtFraction(0.5d, nextSegEnd);
					final float heading = (float) nextMidPt.directionToPoint(curPt);

					SimpleLatLonKey vertex2 = nextMidPt.radialEndPointAlongHeading(heading + halfAngle, hyp);
					SimpleLatLonKey vertex3 = nextMidPt.radialEndPointAlongHeading(heading - halfAngle, hyp);

					List<SimpleLatLonKey> points = Arrays.asList(vertex2, vertex3, vertex1, vertex0);
					final Shape poly = new Shape(points);

					// Inverted extremes let the min/max loop below shrink the bounds to exactly
					// this polygon's box.
					bounds.minLat = 90f; bounds.maxLat = -90f; bounds.minLon = 180f; bounds.maxLon = -180f;
					for (SimpleLatLonKey point : points) {
						bounds.minLat = (float)Math.min(bounds.minLat, point.getLat());
						bounds.maxLat = (float)Math.max(bounds.maxLat, point.getLat());
						bounds.minLon = (float)Math.min(bounds.minLon, point.getLon());
						bounds.maxLon = (float)Math.max(bounds.maxLon, point.getLon());
					}

					final double north = bounds.maxLat, south = bounds.minLat;
					final double west = bounds.minLon, east = bounds.maxLon;

					List<SpatialDataNodeData<K, T>> qNodes = doLookupBox(north, south, west, east);
					for (SpatialDataNodeData<K, T> nodeData : qNodes) {
						addEntryToResultSet(nodeData, sortedMap, true, prePt, curPt, poly, segStartDist);
					}

					// advance to the next segment of this leg
					if (i < sampleCount) {
						// This is the along-track distance to curPt before advancing, which
						// becomes the start distance of the next segment.
						segStartDist = totalDist + (float) curWPBeg.distanceNmToPoint(curPt);
						prePt = curPt;
						midPt = nextMidPt;
						curPt = nextSegEnd;
					}

					// The trailing vertices carry over to the next polygon as its leading edge, so
					// neighbouring segment polygons share an edge and leave no gap.
					vertex0 = vertex2;
					vertex1 = vertex3;
				}

				// Waypoints between legs use the waypoint radius and the final point uses the end
				// point radius. Example: with 3 points, leg 1 has index 1 < 2 (waypoint) and leg 2
				// has index 2 (end point).
				final float radius = ptSegmentIdx < path.size() - 1 ?
						(float) mWayPointRadius :
						(float) mEndPointRadius;
				bounds.maxLat = bounds.minLat = (float) curWPEnd.getLat();
				bounds.maxLon = bounds.minLon = (float) curWPEnd.getLon();
				adjustSegmentBounds((float) curWPEnd.getLat(), (float) curWPEnd.getLon(), radius, bounds);

				nodes = doLookupBox(bounds.maxLat, bounds.minLat, bounds.minLon,
						bounds.maxLon);

				for (SpatialDataNodeData<K, T> nodeData : nodes) {
					addEntryToResultSet(nodeData, sortedMap, false, prePt, curPt, null, segStartDist);
				}
			
				// increment our total left edge distance by the current leg distance
				totalDist += legDistNm;

				// After each leg, the newest entry per key is reconciled with the running total.
				// Its start is clamped to totalDist, and an entry ending within 0.01 nm of
				// totalDist has its length set to end exactly there. Zero-length entries are left
				// as they are.
				for (List<DistanceComparableSpatialData<K, T>> segments : sortedMap.values()) {
					if (null != segments && !segments.isEmpty()) {
						DistanceComparableSpatialData<K, T> lastSegment = segments.get(segments.size() - 1);
						if (lastSegment.getLength() == 0) {
							continue;
						}

						// reset the distance to be the min of the nd dist/length and the new total dist.
						if (lastSegment.getAlongTrackDistance() > totalDist){
							lastSegment.setAlongTrackDistance(totalDist);
						}

						if (Math.abs((lastSegment.getAlongTrackDistance() + lastSegment.getLength()) - totalDist) < 0.01) {
							lastSegment.setLength(totalDist - lastSegment.getAlongTrackDistance());
						}
					}
				}

				// Set up for the next leg
				prevPt = curWPEnd;
			}

			// stitch the entries together
			final List<DistanceComparableSpatialData<K, T>> orderedResult = new LinkedList<DistanceComparableSpatialData<K, T>>();
			// Entries are grouped per key. The order across keys follows HashMap iteration, not
			// along-track distance.
			for (final List<DistanceComparableSpatialData<K, T>> partialResult : sortedMap.values()) {
				if (null != partialResult) {
					orderedResult.addAll(partialResult);
				}
			}

			result = orderedResult;
		}

		return result;
	}

	/**
	 * Get data within a specified radius of the point. See {@link getDataNear()}.
	 * @param point THe point from which to search
	 * @param maxResults The maximum number of results to return. If <= 0, then all results will be returned.
	 * @param radiusInMeters The radius applied to the point that defines the search area.
	 * @return Collection of T entries (elements), within or touching the specified radius of the point.
	 */
	@Override
	public List<DistanceComparableSpatialData<K, T>> getPointDataNear(final SimpleLatLonKey point,
		final int maxResults, final int radiusInMeters) {
			// The radius becomes a square half-side in degrees, with longitude not scaled by
			// latitude. Example: 111,320 m is about 1.0°.
			final double maxDegrees = radiusInMeters / METERS_PER_DEGREE;
			final List<SpatialDataNodeData<K, T>> lRawResult = doLookup(point.getLat(), point.getLon(), maxDegrees);
			final Map<K, DistanceComparableSpatialData<K, T>> geoHashAndDistMap = 
					new HashMap<K, DistanceComparableSpatialData<K, T>>();
			SpatialDataNodeData<K, T> currGeoHash;
			DistanceComparableSpatialData<K, T> geoHashAndDist;

		for (Iterator<SpatialDataNodeData<K, T>> it = lRawResult.iterator(); it.hasNext();){
				currGeoHash = it.next();

				geoHashAndDist = geoHashAndDistMap.get(currGeoHash.getIdentifier());
				// Only the first lookup hit per identifier is evaluated. Shaped data is kept only
				// if its shape set contains the query point. Point data is kept on the square box
				// alone, so corner items up to about √2 × radius away are included.
				if (null == geoHashAndDist) {
					// if there's a shape, evaluate against it. if not, just add the point
					geoHashAndDist = DistanceComparableSpatialData.Create(currGeoHash, point, point, 0);
					final ShapeSet shapeSet = geoHashAndDist.getShapeSet();
					if (null == shapeSet){
						geoHashAndDistMap.put(geoHashAndDist.getIdentifier(), geoHashAndDist);
					}
					else {
						if (shapeSet.contains(point)) {
							geoHashAndDist.updateShape(point, point, 0);
							geoHashAndDistMap.put(geoHashAndDist.getIdentifier(), geoHashAndDist);
						}
					}
				}

		}
		final List<DistanceComparableSpatialData<K, T>> result = 
					new LinkedList<DistanceComparableSpatialData<K, T>>(geoHashAndDistMap.values());
			//remove duplicates
			Set<DistanceComparableSpatialData<K, T>> hs = new HashSet<DistanceComparableSpatialData<K, T>>();
			hs.addAll(result);
			result.retainAll(hs);
		Collections.sort(result, AlongTrackDistanceComparator.<K, T>Instance());

		if (0 < maxResults) {
			if (result.size() > maxResults){
				final ListIterator<DistanceComparableSpatialData<K, T>> topEntries = result.listIterator();

				// This advances to index maxResults, then removes it and everything after it.
				// Example: maxResults 3 with 5 entries keeps indices 0 to 2.
				for (int i = 0; i <= maxResults; i++){
					topEntries.next();
				}

				topEntries.remove();
				while (topEntries.hasNext()) {
						topEntries.next();
						topEntries.remove();
				}
			}
		}

		return result;
	}

	@Override
	public void addElement(final T element) {
		// get a hash for the element
		final SpatialDataNodeData<K, T> kdTreeNode = transformKeyToKdTreeNode(element);

		// add to the store with the encoded element version
		addElement(kdTreeNode);
	}
	
	public synchronized void addElement( SpatialDataNodeData<K, T> pElement ) {
			// TODO: figure out how to put it in
			// TODO: invalidate the shapes cache
	}


	@Override
	public void addDataSource(DataSource<T> source, K pKey) { }

	@Override
	public void addEncodedElement(InputStream in) { }

	@Override
	public boolean containsData(K pKey) {
		return mDataStore.containsData(pKey);
	}

	@Override
	public T getData(K pKey) {
		return mDataStore.getData(pKey);
	}

	@Override
	public int getUnexpiredDataCount() {
		return mDataStore.getUnexpiredDataCount();
	}

	private synchronized List<SpatialDataNodeData<K, T>> doLookup(double lat,
			double lon, double maxDegrees) {
		
		
		final double north = lat + maxDegrees;
		final double south = lat - maxDegrees;
		final double west = lon - maxDegrees;
		final double east = lon + maxDegrees;

		return doLookupBox(north, south, west, east);

	}

	/**
	 * Elements that decode to null are dropped from the result.
	 */
	private synchronized List<SpatialDataNodeData<K, T>> doLookupBox(double north,
			double south, double west, double east) {


        final List<SpatialDataNodeData<K, T>> result = new LinkedList<SpatialDataNodeData<K, T>>();
        // RectF top holds north and bottom holds south, so top ≥ bottom here, the reverse of the
        // screen-coordinate convention.
        RectF boundingBox = new RectF((float)west, (float)north, (float) east, (float)south);

        // query the data store for results
		Set<EncodedElementWithMetadata<K>> rawTiles = mDataStore.getElementsWithinBoundingBox(boundingBox);
		if (rawTiles != null) {
            for(EncodedElementWithMetadata<K> tile : rawTiles) {
                SpatialDataNodeData<K,T> nodeData = decodeSpatialDataFromEncodedElement(tile);
                if (nodeData != null) {
					result.add(nodeData);
				}
            }
		}

		return result;
	}
	
	/**
	 * Shaped data is matched only on corridor segments, and only when the segment line crosses one
	 * of its shapes. The first hit creates the entry plus any chunks from updateShape, and later
	 * hits extend the newest entry. Point data needs no polygon when containmentPoly is null (end
	 * point boxes); otherwise the point must lie inside the polygon.
	 */
	private void addEntryToResultSet(
			SpatialDataNodeData<K, T> nodeData,
			Map<K, List<DistanceComparableSpatialData<K, T>>> sortedMap,
			boolean pathSegment, SimpleLatLonKey st, SimpleLatLonKey end,
			Shape containmentPoly, double curDist) {

		if (nodeData.getShapeSet() != null) {
			// shapes are only matched against path segments
			if (!pathSegment) {
				return;
			}

			boolean found = false;

			for (Shape shape : nodeData.getShapeSet().getShapes()) {
				if (st.lineSegmentIntersectsShape(end, shape, null, true)) {
					found = true;
					break;  // there was a hit.
				}
			}
	
			if (!found) {
				return;
			}
	
			// sorted result set contains all hits.  if its not there, create a new entry.  if it is, add it to 
			// its collection.
			final List<DistanceComparableSpatialData<K, T>> containingLeg = sortedMap.get(nodeData.getIdentifier());
			if (null == containingLeg) {
				final DistanceComparableSpatialData<K, T> mixinDatum = 
						DistanceComparableSpatialData.Create(nodeData, st, end, curDist);
				List<DistanceComparableSpatialData<K, T>> newEntries = 
						mixinDatum.updateShape(st, end, curDist);
				
				final List<DistanceComparableSpatialData<K, T>> fieldedDatum = 
						new LinkedList<DistanceComparableSpatialData<K, T>>();
				fieldedDatum.add(mixinDatum);
				fieldedDatum.addAll(newEntries);
				
				sortedMap.put(mixinDatum.getIdentifier(), fieldedDatum);
			}
			else {
				final DistanceComparableSpatialData<K, T> mixinDatum =
						containingLeg.get(containingLeg.size() - 1);
				final List<DistanceComparableSpatialData<K, T>> datumChunks = 
						mixinDatum.updateShape(st, end, curDist);
				containingLeg.addAll(datumChunks);
			}
		}
		else {
			final SimpleLatLonKey pt = SimpleLatLonKey.Create(nodeData.getLat(), nodeData.getLon());
			final List<DistanceComparableSpatialData<K, T>> containingLeg = sortedMap.get(nodeData.getIdentifier());
			if (null == containingLeg) {
				if ((null == containmentPoly) || pt.isContainedInPolygon(containmentPoly)) {
					final DistanceComparableSpatialData<K, T> mixinDatum = DistanceComparableSpatialData.Create(nodeData, st, end, curDist);
					List<DistanceComparableSpatialData<K, T>> newEntries = new LinkedList<DistanceComparableSpatialData<K, T>>();
					newEntries.add(mixinDatum);
					sortedMap.put(mixinDatum.getIdentifier(), newEntries);
				}
			}
			else {
				final DistanceComparableSpatialData<K, T> singleEntry =
						containingLeg.get(containingLeg.size() - 1);
				if ((null == containmentPoly) || pt.isContainedInPolygon(containmentPoly)) {
					final DistanceComparableSpatialData<K, T> possibleNewBlock =
							singleEntry.updatePoint(st, end, curDist);
					if (null != possibleNewBlock) {
						containingLeg.add(possibleNewBlock);
					}
				}
			}
		}
	}

	private SpatialDataNodeData<K, T> transformKeyToKdTreeNode(T element) {
		return mSpatialKeyTransformerSet.transformToKdTreeNode(element);
	}


    @Override
	public Iterator<SpatialData<T>> getDataWithinBounds(List<SimpleLatLonKey> pointsToDefineRect) {
		return createUnorderedIterator(getPointDataWithinBounds(pointsToDefineRect));
	}
	
	@Override
	public Iterator<SpatialDataWithDistance<T>> getDataAlongPath(List<SimpleLatLonKey> path) {
		return createDistanceOrderedIterator(getPointDataAlongPath(path));
	}

	@Override
	public Iterator<SpatialDataWithDistance<T>> getDataNear(SimpleLatLonKey point, 
			int maxResults, int radiusInMeters) {
		return createDistanceOrderedIterator(getPointDataNear(point, maxResults, radiusInMeters));
	}


	@Override
	public DataStoreStatus getStatus() {
		return mDataStore.getStatus();
	}

	@Override
	public void checkedForUpdate() {
		mDataStore.checkedForUpdate();
	}

	@Override
	public void removeElement(T pElement) {
	}

	@Override
	public void removeEncodedElement(InputStream in) { }


	
	private class LruShapesCache {
		private final LinkedHashMap<K, SpatialDataNodeData<K,T>> mCachedShapes;
		private final int mMaxEntries;

		public LruShapesCache(int maxEntries) {
			this.mMaxEntries = maxEntries;

			// Insertion-ordered map: get() re-inserts an entry to make it the newest, and
			// removeEldestEntry drops the oldest once size exceeds mMaxEntries.
			this.mCachedShapes = new LinkedHashMap<K, SpatialDataNodeData<K,T>>(
					maxEntries) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<K, SpatialDataNodeData<K,T>> eldest) {
					return size() > mMaxEntries;
				}
			};
		}

		/**
		 * Get the shapes for the given geohash key. The entry retrieved becomes the
		 * most recently used one.
		 * 
		 * @param geoHash The geohash for which to retrieve the shapes.
		 * @return The shapes for the given geohash or null if not found.
		 */
		public synchronized SpatialDataNodeData<K,T> get(K geoHash) {
			SpatialDataNodeData<K,T> result = null;

            // if there's an entry for this geo key, refresh it by removing and adding it again
            // (so that it's more likely to stay in the cache and not be eldest)
			if (mCachedShapes.containsKey(geoHash)) {
				final SpatialDataNodeData<K,T> refreshedCacheValue = mCachedShapes.remove(geoHash);
				if (null != refreshedCacheValue) {
					result = refreshedCacheValue;
					mCachedShapes.put(geoHash, refreshedCacheValue);
				}
			}

			return result;
		}

		/**
		 * Put the shapes for the given geohash key in the cache. If there is already an entry for that key,
		 * it will be removed.
		 * 
		 * @param geoHash The geohash for which to place the shapes in the cache.
		 * @param nodeData Placed in the cache for the geohash.
		 */
		public synchronized void put(K geoHash, SpatialDataNodeData<K,T> nodeData) {
			if (mCachedShapes.containsKey(geoHash)) {
				mCachedShapes.remove(geoHash);
			}

			mCachedShapes.put(geoHash, nodeData);
		}

		/**
		 * Empties the cache.
		 */
		public synchronized void clear() {
			mCachedShapes.clear();
		}
	}

	private SpatialDataNodeData<K,T> decodeSpatialDataFromEncodedElement(EncodedElementWithMetadata<K> element) {
		SpatialDataNodeData<K,T> nodeData = null;

		// check if the shape set is in the cache
		if (null != mLruSpatialDataCache) {
			// A cache hit skips the shape transformer and keeps the expire time computed when the
			// entry was first decoded. Entries are keyed only by element key, so they stay until
			// evicted or invalidateShapesCache is called.
			nodeData = mLruSpatialDataCache.get(element.getKey());
		}

		// if its not in the cache then we need to decode it and /or get it from the store
		if (null == nodeData) {
            nodeData = new SpatialDataNodeData<K, T>(element.getKey(), element.getLat(), element.getLon(),
                mRawElementToShapeSetTransformer.transform(element), getExpireTime(element.getIssueTime(), element.getTtl()),
                    element.getRadius());

            if (null != mLruSpatialDataCache) {
                mLruSpatialDataCache.put(element.getKey(), nodeData);
            }
        }

		return nodeData;
	}

    /**
     * Compute and return an expire time.
     * @param issueTime The decoded issue time in seconds since epoch.
     * @param ttl Lifespan of the product or null if none is provided by the data
     * @return Time at which this product should expire.
     */
    private Date getExpireTime(int issueTime, Integer ttl) {
        // Issue time and ttl are in seconds, and the sum is scaled to milliseconds. Example: issue
        // 1000 with ttl 60 gives 1,060,000 ms. A null ttl means no expire time.
        return ttl == null ? null : new Date((issueTime + ttl) * MILLIS_PER_SECOND);
    }
    
	@Override
	public Iterator<SpatialData<T>> createUnorderedIterator(
			List<SpatialDataNodeData<K, T>> geohashes) {
		// Every strategy other than LAZY gets the eager iterator.
		switch (mResultSetLoadStrategy) {
		case LAZY :
		    return new SpatialDataIterator<K, T>(mDataStore, mDecoder, geohashes);
		default :
			return new EagerSpatialDataIterator<K, T>(mDataStore, mDecoder, geohashes);
		}
	}

	@Override
	public Iterator<SpatialDataWithDistance<T>> createDistanceOrderedIterator(
			List<DistanceComparableSpatialData<K, T>> geohashesAndDist) {
		switch (mResultSetLoadStrategy) {
		case LAZY :
		    return new SpatialDataIteratorWithDistance<K, T>(mDataStore,
		    		mDecoder, geohashesAndDist);
		default :
			return new EagerSpatialDataIteratorWithDistance<K, T>(mDataStore,
					mDecoder, geohashesAndDist);
		}		
	}

	@Override
	public void clear() {
		mDataStore.clear();
	}

	/**
	 * Clears the decoded node data so later lookups decode elements again from the store.
	 */
	public void invalidateShapesCache() {
		if (null != mLruSpatialDataCache) {
			mLruSpatialDataCache.clear();
		}
	}

	private static class LatLonBounds {
		public float minLat;
		public float maxLat;
		public float minLon;
		public float maxLon;

		public LatLonBounds(float lat, float lon) {
			this(lat, lat, lon, lon);
		}

		public LatLonBounds(float minLat, float maxLat, float minLon, float maxLon) {
			this.minLat = minLat;
			this.maxLat = maxLat;
			this.minLon = minLon;
			this.maxLon = maxLon;
		}
	}

	@Override
	public SpatialDataStore.Provider<K, T> getStoreProvider() {
		return this;
	}

	/**
	 * Batch retrieval is not supported by this store.
	 * 
	 * @param keys
	 *            One or more keys of the data to retrieve.
	 * @return Always an empty map.
	 */
	@Override
	public Map<K, T> getDataBatch(K... keys) {
		return Collections.emptyMap();
	}

	private static class AlongTrackDistanceComparator<K, T> implements
	Comparator<DistanceComparableSpatialData<K, T>> {
		/**
		 * The cast in Instance() is unchecked; the comparator holds no K- or T-typed state, so one
		 * instance serves every type pair.
		 */
		private final static AlongTrackDistanceComparator<?, ?> sInstance =
				new AlongTrackDistanceComparator<Object, Object>();
		public static <K, T> AlongTrackDistanceComparator<K, T> Instance(){
			return (AlongTrackDistanceComparator<K, T>)sInstance;
		}

		/**
		 * Orders entries by along-track distance; ties are broken by
		 * cross-track distance.
		 * 
		 * @param data1
		 * @param data2
		 * @return See description.
		 */
		@Override
		public int compare(DistanceComparableSpatialData<K, T> data1,
				DistanceComparableSpatialData<K, T> data2) {
			// Returning only the sign keeps fractional differences (e.g. 0.3 nm) from collapsing
			// to 0, as an int cast would.
			final double alongTrackDistance2 = data2.getAlongTrackDistance();
			final double alongTrackDistance1 = data1.getAlongTrackDistance();
			double distDiff = alongTrackDistance1 - alongTrackDistance2;

			if (distDiff == 0) {
				distDiff = data1.getCrossTrackDistance() - data2.getCrossTrackDistance();
			}

			return distDiff < 0 ? -1 : (distDiff > 0 ? 1 : 0);
		}
	}
	
}
