// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.EnvelopeBuilder
package com.esri.arcgisruntime.geometry;

public final class EnvelopeBuilder {
    private double xMin;
    private double yMin;
    private double xMax;
    private double yMax;
    private final SpatialReference spatialReference;

    public EnvelopeBuilder(Envelope envelope) {
        xMin = envelope.getXMin();
        yMin = envelope.getYMin();
        xMax = envelope.getXMax();
        yMax = envelope.getYMax();
        spatialReference = envelope.getSpatialReference();
    }

    /** Scales width and height by the factor about the centre (2 doubles the size). */
    public void expand(double factor) {
        double cx = (xMin + xMax) / 2;
        double cy = (yMin + yMax) / 2;
        double hw = (xMax - xMin) / 2 * factor;
        double hh = (yMax - yMin) / 2 * factor;
        xMin = cx - hw;
        xMax = cx + hw;
        yMin = cy - hh;
        yMax = cy + hh;
    }

    public Envelope toGeometry() {
        return new Envelope(xMin, yMin, xMax, yMax, spatialReference);
    }
}
