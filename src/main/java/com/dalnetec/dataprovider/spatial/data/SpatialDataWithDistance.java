/*
 * Holds one found datum together with three distances in nautical miles: how far along the query
 * path or from the query point it lies, how far off the path it lies, and how much of the path it
 * spans. The value is passed on to SpatialData either as a Callable or as the value itself. The
 * distances are fixed at construction.
 */
package com.dalnetec.dataprovider.spatial.data;

import com.dalnetec.dataprovider.spatial.store.ShapeSet;

import java.util.concurrent.Callable;

/** Spatial data found along a path or near a point, with its distances (NM) from it. */
public class SpatialDataWithDistance<T> extends SpatialData<T> {
    /**
     * Set by the caller; the constructors keep it as given, with no range check.
     */
    private final double alongTrackDistance;
    private final double crossTrackDistance;
    /**
     * Zero for point data per getLength; otherwise the along-track stretch the datum's shapes
     * cover.
     */
    private final double length;

    public SpatialDataWithDistance(Callable<T> dataFunction, ShapeSet shapeSet, double lat, double lon,
                                   double alongTrackDistance, double crossTrackDistance, double length) {
        super(dataFunction, shapeSet, lat, lon);
        this.alongTrackDistance = alongTrackDistance;
        this.crossTrackDistance = crossTrackDistance;
        this.length = length;
    }

    public SpatialDataWithDistance(T data, ShapeSet shapeSet, double lat, double lon,
                                   double alongTrackDistance, double crossTrackDistance, double length) {
        super(data, shapeSet, lat, lon);
        this.alongTrackDistance = alongTrackDistance;
        this.crossTrackDistance = crossTrackDistance;
        this.length = length;
    }

    public double getAlongTrackDistance() {
        return alongTrackDistance;
    }

    public double getCrossTrackDistance() {
        return crossTrackDistance;
    }

    /** The along-track length the datum covers (0 for point data). */
    public double getLength() {
        return length;
    }
}
