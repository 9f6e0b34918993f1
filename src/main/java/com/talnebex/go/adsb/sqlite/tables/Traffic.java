/*
 * Holds one tracked target keyed by an int address, with a call sign, a list of locations and a
 * last-update time.
 */
package com.talnebex.go.adsb.sqlite.tables;

import android.location.Location;

import java.util.ArrayList;

public class Traffic {
public int address;
public String callSign;
public ArrayList<Location> locations;
public long lastUpdate;

public Traffic(int address) {
    this.address = address;
    // The list starts empty, so callers can add locations right after construction.
    locations = new ArrayList<>();
}

}
