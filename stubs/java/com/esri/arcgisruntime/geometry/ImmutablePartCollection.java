// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.ImmutablePartCollection
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.List;

/** The read-only parts of a polyline or polygon. */
public final class ImmutablePartCollection extends AbstractList<ImmutablePart> {
    private final List<ImmutablePart> parts;
    private final SpatialReference spatialReference;

    ImmutablePartCollection(List<ImmutablePart> parts, SpatialReference spatialReference) {
        this.parts = parts;
        this.spatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    @Override
    public ImmutablePart get(int index) {
        return parts.get(index);
    }

    @Override
    public int size() {
        return parts.size();
    }
}
