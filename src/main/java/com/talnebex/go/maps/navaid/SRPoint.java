/*
 * Adapts an Android Location, tagged with an int id, to the Navaid interface so a grid point can
 * be handled like other fixes. The name is "sargrid" followed by the id, so id 7 gives "sargrid7".
 * Every setter does nothing, and the airway, start/end fix and SID/STAR getters all return null.
 */
package com.talnebex.go.maps.navaid;

import android.location.Location;

import java.util.ArrayList;

public class SRPoint implements Navaid {

    private int id;
    private Location location;

    public SRPoint(int id, Location location) {
        this.id = id;
        this.location = location;
    }

    public void setId(long id) {}

    public void setName(String name) {}

    public void setLatitude(double latitude) {}

    public void setLongitude(double longitude) {}

    public long getId() { return id; }

    public String getName() {
        return "sargrid" + id;
    }

    public ArrayList<Inter> getAirwayFixes() {
        return null;
    }

    public void setAirwayFixes(ArrayList<Inter> airwayFixes) {}

    public String getStartFix() {
        return null;
    }

    public void setStartFix(String startFix) {}

    public String getEndFix() {
        return null;
    }

    public void setEndFix(String endFix) {}

    public ArrayList<Inter> getSidStarFixes() {
        return null;
    }

    public void setSidStarFixes(ArrayList<Inter> sidStarFixes) {}

    public String getSidStarDepAirport() {
        return null;
    }

    public void setSidStarDepAirport(String depAirport) {}

    public String getSidStarArrAirport() {
        return null;
    }

    public void setSidStarArrAirport(String arrAirport) {}

    /**
     * Reads the Location on each call, so later changes to that object show up here.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

}
