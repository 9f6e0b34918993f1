package com.talnebex.go.maps.navaid;

/**
 * A named point a route can pass through.
 */
public interface Navaid {
    void setId(long id);

    void setName(String name);

    void setLatitude(double latitude);

    void setLongitude(double longitude);

    long getId();

    String getName();

    double getLatitude();

    double getLongitude();
}
