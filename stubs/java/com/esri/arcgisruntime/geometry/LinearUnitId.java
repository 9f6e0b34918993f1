// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.LinearUnitId
package com.esri.arcgisruntime.geometry;

public enum LinearUnitId {
    METERS(1.0),
    KILOMETERS(1000.0),
    NAUTICAL_MILES(1852.0);

    final double metersPerUnit;

    LinearUnitId(double metersPerUnit) {
        this.metersPerUnit = metersPerUnit;
    }
}
