package com.dalnetec.dataprovider.spatial.store;

import java.util.Collections;
import java.util.List;

/** A polygon (or line) of points; a polygon closes from the last point to the first. */
public class Shape {
    private final List<SimpleLatLonKey> points;

    public Shape(List<SimpleLatLonKey> points) {
        this.points = Collections.unmodifiableList(points);
    }

    public List<SimpleLatLonKey> getPoints() {
        return points;
    }

    public boolean contains(SimpleLatLonKey point) {
        return point.isContainedInPolygon(this);
    }
}
