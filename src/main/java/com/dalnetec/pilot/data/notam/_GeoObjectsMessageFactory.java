/*
 * Singleton factory that registers the five geometry classes from the tfr package (polygon, point,
 * point ring, multipolygon and multipolygon set) under their simple class names. Unlike the other
 * factories here, it links no external factory.
 */
package com.dalnetec.pilot.data.notam;

import com.dalnetec.pilot.data.tfr.GeoMultiPolygon;
import com.dalnetec.pilot.data.tfr.GeoMultiPolygonSet;
import com.dalnetec.pilot.data.tfr.GeoPoint;
import com.dalnetec.pilot.data.tfr.GeoPointRing;
import com.dalnetec.pilot.data.tfr.GeoPolygon;
import com.dalnetec.scope.model.MessageFactory;

public class _GeoObjectsMessageFactory extends MessageFactory
{
	static final _GeoObjectsMessageFactory sInstance = new _GeoObjectsMessageFactory();
	public static _GeoObjectsMessageFactory Instance() { return sInstance; }
	
    private _GeoObjectsMessageFactory()
    {
        registerMessage("GeoPolygon", GeoPolygon.class);
        registerMessage("GeoPoint", GeoPoint.class);
        registerMessage("GeoMultiPolygonSet", GeoMultiPolygonSet.class);
        registerMessage("GeoPointRing", GeoPointRing.class);
        registerMessage("GeoMultiPolygon", GeoMultiPolygon.class);
    }
}
