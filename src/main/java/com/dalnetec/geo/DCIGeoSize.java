package com.dalnetec.geo;

/** Width (along x) and height (along y). */
public class DCIGeoSize {
    public double width;
    public double height;

    public DCIGeoSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
