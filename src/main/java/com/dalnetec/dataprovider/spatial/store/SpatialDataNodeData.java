/*
 * Carries what a spatial store needs in order to place and age one datum without reading its
 * value: the identifier, the point position, optional shapes, an expiry and an enclosing radius in
 * nautical miles. Every field is set once in the constructor and only read afterwards.
 */
package com.dalnetec.dataprovider.spatial.store;

import java.util.Date;

/** Where a stored datum is: its key, position, shapes (or null), expiry and enclosing radius. */
public class SpatialDataNodeData<I, D> {
    private final I identifier;
    private final double lat;
    private final double lon;
    /**
     * Null when the transformer set has no shape transformer or that transformer returns null.
     */
    private final ShapeSet shapeSet;
    /**
     * Null when no expiry transformer is set.
     */
    private final Date expireTime;
    /**
     * Farthest shape vertex from lat/lon; 0 without shapes.
     */
    private final double enclosingRadius;

    public SpatialDataNodeData(I identifier, double lat, double lon, ShapeSet shapeSet, Date expireTime, double enclosingRadius) {
        this.identifier = identifier;
        this.lat = lat;
        this.lon = lon;
        this.shapeSet = shapeSet;
        this.expireTime = expireTime;
        this.enclosingRadius = enclosingRadius;
    }

    public I getIdentifier() {
        return identifier;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public ShapeSet getShapeSet() {
        return shapeSet;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public double getEnclosingRadius() {
        return enclosingRadius;
    }
}
