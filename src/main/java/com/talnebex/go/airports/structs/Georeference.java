/*
 * Holds the two corner coordinates and the orientation of one georeferenced region, read by
 * case-insensitive column name from the current cursor row, and tests whether a point falls inside
 * that box.
 */
package com.talnebex.go.airports.structs;

import android.database.Cursor;

public class Georeference {
    public double top_left_lat;
    public double top_left_lon;
    public double bottom_right_lat;
    public double bottom_right_lon;
    public double orientation;

    public Georeference(Cursor cursor) {
        String[] columnNames = cursor.getColumnNames();
        for (int i=0; i < columnNames.length; i++) {
            if (columnNames[i].equalsIgnoreCase("top_left_lat")) {
                this.top_left_lat = cursor.getDouble(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("top_left_lon")) {
                this.top_left_lon = cursor.getDouble(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("bottom_right_lat")) {
                this.bottom_right_lat = cursor.getDouble(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("bottom_right_lon")) {
                this.bottom_right_lon = cursor.getDouble(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("orientation")) {
                this.orientation = cursor.getDouble(i);
                continue;
            }
        }
    }

    /**
     * On each axis either corner may hold the smaller value, and the bounds are inclusive. For
     * example, with top_left_lat 40 and bottom_right_lat 39, a latitude of 39.5 passes through the
     * second branch.
     */
    public boolean coordinateInRegion(double lat, double lon) {
        return ((top_left_lon <= lon && lon <= bottom_right_lon) || (bottom_right_lon <= lon && lon <= top_left_lon)) &&
                ((top_left_lat <= lat && lat <= bottom_right_lat) || (bottom_right_lat <= lat && lat <= top_left_lat));
    }
}
