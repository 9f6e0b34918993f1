package com.dalnetec.pilot.map.tfr;

import com.dalnetec.pilot.data.tfr.GeoMultiPolygon;
import com.dalnetec.pilot.data.tfr.GeoPoint;
import com.dalnetec.pilot.data.tfr.GeoPointRing;
import com.dalnetec.pilot.data.tfr.GeoPolygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares shapes by their points, so the same shape given by several TFR records counts once.
 */
public class GeoMultiPolygonWrapper {

    private final List<Float> mCoordinates = new ArrayList<>();

    public GeoMultiPolygonWrapper(GeoMultiPolygon shape) {
        for (GeoPolygon polygon : shape.polygonList) {
            addRing(polygon.shell);
            for (GeoPointRing hole : polygon.holeList) {
                addRing(hole);
            }
            // Separates the polygons, so rings moved between polygons do not compare equal.
            mCoordinates.add(Float.NaN);
        }
    }

    private void addRing(GeoPointRing ring) {
        if (ring != null) {
            for (GeoPoint point : ring.pointList) {
                mCoordinates.add(point.lat);
                mCoordinates.add(point.lon);
            }
        }
        mCoordinates.add(null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeoMultiPolygonWrapper && mCoordinates.equals(((GeoMultiPolygonWrapper) o).mCoordinates);
    }

    @Override
    public int hashCode() {
        return mCoordinates.hashCode();
    }
}
