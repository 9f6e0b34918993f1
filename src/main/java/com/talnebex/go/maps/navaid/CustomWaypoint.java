/*
 * Holds one user waypoint's id, name and coordinates behind the Navaid getters and setters. It is
 * Serializable so that whole waypoint lists can be written to and read from the per-user file.
 */
package com.talnebex.go.maps.navaid;

import java.io.Serializable;

/**
 * A user's own waypoint ("C-" name), kept per user in cwp.dat.
 */
public class CustomWaypoint implements Navaid, Serializable {

    /**
     * Fixed so that saved waypoint files stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private double latitude;
    private double longitude;

    /**
     * The id stays 0 until setId is called.
     */
    public CustomWaypoint(String name, double lat, double lng) {
        this.name = name;
        this.latitude = lat;
        this.longitude = lng;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }
}
