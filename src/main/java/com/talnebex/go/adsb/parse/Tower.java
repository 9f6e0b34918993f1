/*
 * Holds a latitude/longitude pair plus a reception time, all of which can be changed after
 * construction. Validity is judged from the coordinates alone.
 */
package com.talnebex.go.adsb.parse;

public class Tower {

    private double latitude_deg=0;
    private double longitude_deg=0;
    /**
     * The constructor does not set this, so it stays 0 until setReceptionTime is called.
     */
    private long recept_time;

    public double getLatitude() {
        return latitude_deg;
    }

    public double getLongitude() {
        return longitude_deg;
    }

    public long getReceptionTime()
    {
        return recept_time;
    }

    public void setLatitude(double l)
    {
        latitude_deg =l;
    }

    public void setLongitude(double l)
    {
        longitude_deg =l;
    }

    public void setReceptionTime(long time) {
        recept_time = time;
    }

    /**
     * Either coordinate being exactly 0 makes the tower invalid. That includes positions on the
     * equator or prime meridian and a tower built with (0, 0).
     */
    public boolean IsValid() {
        return (getLatitude() != 0 && getLongitude() != 0);
    }


    public Tower(double lat, double lon)
    {
        latitude_deg = lat;
        longitude_deg = lon;
    }
}
