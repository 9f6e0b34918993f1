/*
 * Copies a location fix's position, altitude, bearing, speed and time into fields at construction,
 * and also keeps the Location itself.
 */
package com.talnebex.go.breadcrumbs.model;

import android.location.Location;

/**
 * One recorded point of a breadcrumb trail, taken from a location fix.
 */
public class BreadcrumbObject {

    private final Location bcLocation;
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final float course;
    private final float speed;
    private final long timestamp;

    public BreadcrumbObject(Location location) {
        // The Location is stored by reference. Later changes to it show through getBcLocation but
        // not through the values copied below.
        this.bcLocation = location;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.altitude = location.getAltitude();
        this.course = location.getBearing();
        this.speed = location.getSpeed();
        this.timestamp = location.getTime();
    }

    public Location getBcLocation() {
        return bcLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The position as {longitude, latitude}. */
    public Double[] getLatlongs() {
        // Longitude comes first, the order GeoJSON coordinates use, so index 0 is longitude and
        // index 1 is latitude.
        return new Double[]{longitude, latitude};
    }

    public double getAltitude() {
        return altitude;
    }

    public float getCourse() {
        return course;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
