// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.symbology.Symbol
package com.esri.arcgisruntime.symbology;

/** Base of the symbols; the stand-in keeps their settings and draws nothing. */
public abstract class Symbol {
}
