/*
 * Holds one parsed row of the customs CSV: airport id, phone, fax, notes and coordinates.
 * toAttributes copies these into a graphic's attribute map for the callout to read back.
 */
package com.talnebex.go.maps.overlays.customs;

import com.talnebex.go.Static;

import java.util.HashMap;

public class CustomsObject {
    private String airportId, phone, fax, notes;
    private double lat, lon;

    /**
     * Column order is id, phone, fax, notes, latitude, longitude, so the array needs at least six
     * elements.
     */
    public CustomsObject(String[] stadiumCSV) {
        String airportId = stadiumCSV[0];
        String phone = stadiumCSV[1];
        String fax = stadiumCSV[2];
        String notes = stadiumCSV[3];
        String lat = stadiumCSV[4];
        String lon = stadiumCSV[5];

        this.airportId = airportId;
        this.phone = phone;
        this.fax = fax;
        this.notes = notes;
        this.lat = Static.doubleFromString(lat);
        this.lon = Static.doubleFromString(lon);
    }

    /**
     * CustomsCallout reads these keys back from the tapped graphic; lat and lon are stored as
     * Double values.
     */
    public HashMap<String, Object> toAttributes() {
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("airportId", airportId);
        attrs.put("phone", phone);
        attrs.put("fax", fax);
        attrs.put("notes", notes);
        attrs.put("lat", lat);
        attrs.put("lon", lon);

        return attrs;
    }

    public String getAirportId() {
        return airportId;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getNotes() {
        return notes;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
