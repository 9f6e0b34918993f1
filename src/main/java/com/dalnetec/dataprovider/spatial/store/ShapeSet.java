package com.dalnetec.dataprovider.spatial.store;

import java.util.Collections;
import java.util.List;

/** The shapes of one datum (e.g. the parts of an area). */
public class ShapeSet {
    private final List<Shape> shapes;

    public ShapeSet(List<Shape> shapes) {
        this.shapes = Collections.unmodifiableList(shapes);
    }

    public List<Shape> getShapes() {
        return shapes;
    }

    /** True when any shape holds the point. */
    public boolean contains(SimpleLatLonKey point) {
        for (Shape s : shapes) {
            if (s.contains(point)) {
                return true;
            }
        }
        return false;
    }
}
