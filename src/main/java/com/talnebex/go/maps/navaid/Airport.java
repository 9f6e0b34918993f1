/*
 * Holds one airport as a Navaid: an identifier, a separate airport name, a numeric id and a
 * latitude/longitude pair, each set and read through plain accessors.
 */
package com.talnebex.go.maps.navaid;

public class Airport implements Navaid {

    private long id;
    private String apid;
    private String apname;
    private double latitude;
    private double longitude;

    public Airport(
            String airportId
    ) {
        // Only the identifier is set here; latitude and longitude keep their default 0.0 until the
        // setters are called.
        setName(airportId);
    }

    public Airport(
            String airportId,
            double latitude,
            double longitude
    ) {
        setName(airportId);
        setLatitude(latitude);
        setLongitude(longitude);
    }

    @Override
    public void setId(
            long id
    ) {
        this.id = id;
    }

    @Override
    public void setName(
            String airportId
    ) {
        this.apid = airportId;
    }

    /**
     * Stores a separate name field that getName does not read, since getName returns the
     * identifier instead.
     */
    public void setAirportName(
            String airportId
    ) {
        this.apname = airportId;
    }

    @Override
    public void setLatitude(
            double latitude
    ) {
        this.latitude = latitude;
    }

    @Override
    public void setLongitude(
            double longitude
    ) {
        this.longitude = longitude;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return apid;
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
