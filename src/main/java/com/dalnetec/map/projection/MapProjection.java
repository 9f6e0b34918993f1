package com.dalnetec.map.projection;

import android.graphics.PointF;

import com.dalnetec.map.MapUtil;

/**
 * The spherical Mercator projection of {@link MapUtil} at scale 1 (a 256-pixel world).
 */
public class MapProjection {

	public PointF xyFromLatLon(float lat, float lon) {
		return MapUtil.xyFromLatLon(lat, lon);
	}

	/** @return PointF(x = lon, y = lat) */
	public PointF latLonFromXY(float x, float y) {
		return MapUtil.latLonFromXY(x, y);
	}
}
