/*
 * Singleton registry of geometric message types: the private constructor runs once, when sInstance
 * is initialized at class load, and maps each of five names, for points, rings, polygons and
 * multi-polygon sets, to its class through the inherited registerMessage.
 */
package com.dalnetec.pilot.data.tfr;

import com.dalnetec.scope.model.MessageFactory;

public class _GeoObjectsMessageFactory extends MessageFactory {
    public static _GeoObjectsMessageFactory Instance() { return sInstance; }
    static final _GeoObjectsMessageFactory sInstance = new _GeoObjectsMessageFactory();
    private _GeoObjectsMessageFactory() {
        
        // register messages

        registerMessage("GeoPolygon", GeoPolygon.class);
        registerMessage("GeoPoint", GeoPoint.class);
        registerMessage("GeoMultiPolygonSet", GeoMultiPolygonSet.class);
        registerMessage("GeoMultiPolygon", GeoMultiPolygon.class);
        registerMessage("GeoPointRing", GeoPointRing.class);
    }
}
