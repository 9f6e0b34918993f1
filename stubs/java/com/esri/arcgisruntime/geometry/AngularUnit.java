// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.AngularUnit
package com.esri.arcgisruntime.geometry;

/** An angle unit; the app passes only null (degrees), so none is made here. */
public final class AngularUnit {
    private AngularUnit() {
    }
}
