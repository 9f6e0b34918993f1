// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.mapping.Viewpoint
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;

/** What a map view shows: an area to fit (or a centre and scale) and a rotation in degrees. */
public class Viewpoint {
    private final Envelope targetExtent;
    private final Point center;
    private final double scale;
    private final double rotation;

    public Viewpoint(Envelope targetExtent) {
        this(targetExtent, 0);
    }

    public Viewpoint(Envelope targetExtent, double rotation) {
        this.targetExtent = targetExtent;
        this.center = targetExtent.getCenter();
        this.scale = Double.NaN;
        this.rotation = rotation;
    }

    public Viewpoint(Point center, double scale) {
        this(center, scale, 0);
    }

    public Viewpoint(Point center, double scale, double rotation) {
        this.targetExtent = null;
        this.center = center;
        this.scale = scale;
        this.rotation = rotation;
    }

    /** The area to fit, or null for a centre-and-scale viewpoint. */
    public Envelope getTargetExtent() {
        return targetExtent;
    }

    public Point getCenter() {
        return center;
    }

    /** The scale (1:scale), NaN for an extent viewpoint (the view works it out from its size). */
    public double getTargetScale() {
        return scale;
    }

    public double getRotation() {
        return rotation;
    }
}
