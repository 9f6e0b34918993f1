/*
 * Copies the current cursor row into one runway, matching columns by name without regard to case;
 * the lighting field is filled from the runway_lighting column. Airport treats the last runway
 * that DataSource returns as its longest one.
 */
package com.talnebex.go.airports.structs;

import android.database.Cursor;

public class Runway {
    public int key;
    public int airport_key;
    public double direction;
    /**
     * Read as a raw double with no unit conversion; it is 0 when the column is absent.
     */
    public double length;
    public double width;
	public String condition;
    public String name;
	public String lighting;
	public String data_dump;

	public Runway(Cursor cursor) {
        String[] columnNames = cursor.getColumnNames();
        for (int i=0; i < columnNames.length; i++) {
            if (columnNames[i].equalsIgnoreCase("runway_key")) {
                this.key = cursor.getInt(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("airport_key")) {
                this.airport_key = cursor.getInt(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("name")) {
                this.name = cursor.getString(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("length")) {
                this.length = cursor.getDouble(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("width")) {
                this.width = cursor.getDouble(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("condition")) {
                this.condition = cursor.getString(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("direction")) {
                this.direction = cursor.getDouble(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("data_dump")) {
                this.data_dump = cursor.getString(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("runway_lighting")) {
                this.lighting = cursor.getString(i);
                continue;
            }
        }
	}
}
