// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.internal.k.t (portal query text, as the portal search parameters call it)
package com.esri.arcgisruntime.internal.k;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.portal.PortalItem;

import java.util.Locale;

/** Builds the text of portal search queries. */
public final class t {
    private t() {
    }

    /** A "bbox" value: xmin,ymin,xmax,ymax in WGS84. */
    public static String a(Envelope envelope) {
        Envelope e = envelope.getSpatialReference() == null ? envelope
                : (Envelope) GeometryEngine.project(envelope, SpatialReferences.getWgs84());
        return String.format(Locale.US, "%s,%s,%s,%s", e.getXMin(), e.getYMin(), e.getXMax(), e.getYMax());
    }

    /** Appends a filter for any of the types: (type:"A" OR type:"B"). */
    public static void a(Iterable<PortalItem.Type> types, StringBuilder query) {
        query.append('(');
        boolean first = true;
        for (PortalItem.Type type : types) {
            if (!first) query.append(" OR ");
            a(type, query);
            first = false;
        }
        query.append(')');
    }

    /** Appends a filter for one type: type:"A". */
    public static void a(PortalItem.Type type, StringBuilder query) {
        query.append("type:\"").append(type.getRestName()).append('"');
    }

    /** ANDs further search text onto the query. */
    public static void a(String search, StringBuilder query) {
        query.append(" AND (").append(search).append(')');
    }
}
