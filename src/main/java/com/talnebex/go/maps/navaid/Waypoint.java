/*
 * Holds one route fix with an id, a name and a latitude/longitude pair, read and written through
 * the Navaid getters and setters.
 */
package com.talnebex.go.maps.navaid;

/**
 * Any other route fix, e.g. a coordinate or a point tapped on the map.
 */
public class Waypoint implements Navaid {

    private long id;
    private String name;
    private double latitude;
    private double longitude;

    /**
     * Name-only form: id and both coordinates stay 0 until the setters are called.
     */
    public Waypoint(String name) {
        this.name = name;
    }

    /**
     * Coordinates are stored as given, with no range check, and the id stays 0 until setId is
     * called.
     */
    public Waypoint(String name, double lat, double lng) {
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
