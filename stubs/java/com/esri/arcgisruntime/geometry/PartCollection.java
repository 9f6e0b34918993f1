// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.PartCollection
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;

/** The mutable parts of a geometry builder. */
public class PartCollection extends ArrayList<Part> {
    private final SpatialReference spatialReference;

    public PartCollection(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }
}
