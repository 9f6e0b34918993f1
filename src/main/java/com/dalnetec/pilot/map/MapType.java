package com.dalnetec.pilot.map;

/**
 * The kinds of map layer a tile provider serves: the base maps (GMap and its IFR and VFR
 * variants) and the chart overlays.
 */
public enum MapType {
    GMap,
    GMapIfr,
    GMapVfr,
    Sectional,
    IfrLow,
    IfrHigh
}
