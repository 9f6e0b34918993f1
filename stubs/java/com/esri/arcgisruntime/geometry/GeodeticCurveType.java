// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.GeodeticCurveType
package com.esri.arcgisruntime.geometry;

public enum GeodeticCurveType {
    GEODESIC
}
