/*
 * Plain holder for an airport identifier and its latitude and longitude.
 */
package com.talnebex.go.maps.overlays.airports;

public class AirportsLayerObject {

    public String airportId;
    public double latitude;
    public double longitude;

    public AirportsLayerObject(String airportId, double latitude, double longitude) {
        this.airportId = airportId;
        this.latitude = latitude;
        this.longitude = longitude;

    }
}
