/*
 * Carries one stadium's text fields and numbers, and converts them to and from a string-keyed
 * attribute map. toAttributes writes all nine fields under their own names, and the map
 * constructor reads the same keys back through text and number, so a round trip keeps every value.
 * Capacity and coordinates come back as doubles whatever numeric type the map held.
 */
package com.talnebex.go.maps.overlays.stadiums;

import java.util.HashMap;
import java.util.Map;

/**
 * A stadium of the stadiums layer. It travels as the attributes of its map graphic.
 */
public class Stadium {
    /**
     * Text fields start as empty strings, so a stadium built with no arguments puts "" rather than
     * null into toAttributes.
     */
    public String id = "";
    public String name = "";
    public String city = "";
    public String state = "";
    public String type = "";
    public String team = "";
    public double capacity;
    public double latitude;
    public double longitude;

    public Stadium() {
    }

    /** Reads a stadium back from its graphic's attributes; missing values stay empty or 0. */
    public Stadium(Map<String, Object> attributes) {
        id = text(attributes, "id");
        name = text(attributes, "name");
        city = text(attributes, "city");
        state = text(attributes, "state");
        type = text(attributes, "type");
        team = text(attributes, "team");
        capacity = number(attributes, "capacity");
        latitude = number(attributes, "latitude");
        longitude = number(attributes, "longitude");
    }

    /**
     * Builds a new HashMap on every call, with the doubles boxed as Double.
     */
    public Map<String, Object> toAttributes() {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("id", id);
        attributes.put("name", name);
        attributes.put("city", city);
        attributes.put("state", state);
        attributes.put("type", type);
        attributes.put("team", team);
        attributes.put("capacity", capacity);
        attributes.put("latitude", latitude);
        attributes.put("longitude", longitude);
        return attributes;
    }

    /**
     * Any non-null value becomes its toString, e.g. an Integer 7 becomes "7"; a null or absent key
     * gives "".
     */
    private static String text(Map<String, Object> attributes, String key) {
        Object value = attributes.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * Number values convert directly; anything else is parsed from its text, so "45000" gives
     * 45000.0, while null, an absent key or unparseable text such as "n/a" gives 0.
     */
    private static double number(Map<String, Object> attributes, String key) {
        Object value = attributes.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
