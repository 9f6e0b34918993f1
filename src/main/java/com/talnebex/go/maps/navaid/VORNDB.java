/*
 * Holds a VOR or NDB beacon: id, name, type text and position, all set through plain setters. The
 * name-only constructor leaves the position at 0, 0. Neither constructor sets the type, so
 * getVORNDBType returns null until setVORNDBType is called.
 */
package com.talnebex.go.maps.navaid;

public class VORNDB implements Navaid {

    private long id;
    private String vorndbid;
    private String vorndbtype;
    private double latitude;
    private double longitude;

    public VORNDB(String name) {
        this.setName(name);
    }

    public VORNDB(String name, double lat, double lng) {
        this.setName(name);
        this.setLatitude(lat);
        this.setLongitude(lng);
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.vorndbid = name;
    }

    public void setVORNDBType(String type) {
        this.vorndbtype = type;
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
        return this.id;
    }

    @Override
    public String getName() {
        return this.vorndbid;
    }

    /**
     * NavaidAdapter compares this value to "VOR" ignoring case to pick the icon; any other value
     * is shown with the NDB icon.
     */
    public String getVORNDBType() {
        return this.vorndbtype;
    }

    @Override
    public double getLatitude() {
        return this.latitude;
    }

    @Override
    public double getLongitude() {
        return this.longitude;
    }
}
