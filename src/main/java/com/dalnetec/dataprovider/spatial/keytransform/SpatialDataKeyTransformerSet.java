/*
 * Builds the node data a spatial store keeps for one value by running up to four transformers on
 * it: key, position, shapes and expiry. transformToKdTreeNode is the only entry point. The shape
 * and expiry transformers may be null. The key and position transformers are always called, so
 * they must be set. The enclosing radius is worked out here from the position and the shape
 * vertices.
 */
package com.dalnetec.dataprovider.spatial.keytransform;

import com.dalnetec.dataprovider.incremental.KeyTransformer;
import com.dalnetec.dataprovider.spatial.store.Shape;
import com.dalnetec.dataprovider.spatial.store.ShapeSet;
import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;
import com.dalnetec.dataprovider.spatial.store.SpatialDataNodeData;

import java.util.Date;

/**
 * Derives a value's store entry: its key, position, shapes (may be null) and expiry (may be
 * null). The enclosing radius is the largest distance (NM) from the position to a shape point.
 */
public class SpatialDataKeyTransformerSet<K, T> {
    private final KeyTransformer<T, K> keyTransformer;
    private final KeyTransformer<T, SimpleLatLonKey> positionTransformer;
    private final KeyTransformer<T, ShapeSet> shapeTransformer;
    private final KeyTransformer<T, Date> expiryTransformer;

    public SpatialDataKeyTransformerSet(KeyTransformer<T, K> keyTransformer, KeyTransformer<T, SimpleLatLonKey> positionTransformer,
                                        KeyTransformer<T, ShapeSet> shapeTransformer, KeyTransformer<T, Date> expiryTransformer) {
        this.keyTransformer = keyTransformer;
        this.positionTransformer = positionTransformer;
        this.shapeTransformer = shapeTransformer;
        this.expiryTransformer = expiryTransformer;
    }

    public SpatialDataNodeData<K, T> transformToKdTreeNode(T value) {
        SimpleLatLonKey position = positionTransformer.transform(value);
        // Without a shape transformer the node is point data, and the radius stays 0.
        ShapeSet shapes = shapeTransformer == null ? null : shapeTransformer.transform(value);
        double radius = 0;
        if (shapes != null) {
            // Only vertices are measured. For example, a position at (0, 0) with a square whose
            // corners are at (±1, ±1) gives a radius of about 1.414 degrees of arc, which is about
            // 85 NM.
            for (Shape s : shapes.getShapes()) {
                for (SimpleLatLonKey p : s.getPoints()) {
                    radius = Math.max(radius, position.distanceNmToPoint(p));
                }
            }
        }
        // A null expiry passes straight into the node.
        Date expiry = expiryTransformer == null ? null : expiryTransformer.transform(value);
        // The key is derived last, after shapes and expiry; the position is copied as a plain
        // latitude and longitude.
        return new SpatialDataNodeData<K, T>(keyTransformer.transform(value), position.getLat(), position.getLon(), shapes, expiry, radius);
    }
}
