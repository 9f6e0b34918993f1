// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.LinearUnit
package com.esri.arcgisruntime.geometry;

public final class LinearUnit {
    private final LinearUnitId id;

    public LinearUnit(LinearUnitId id) {
        this.id = id;
    }

    public LinearUnitId getLinearUnitId() {
        return id;
    }

    public double toMeters(double value) {
        return value * id.metersPerUnit;
    }

    public double fromMeters(double meters) {
        return meters / id.metersPerUnit;
    }
}
