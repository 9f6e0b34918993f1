/*
 * Copies the current cursor row into one FBO, matching columns by name without regard to case.
 * Columns that are absent leave their field at its default of 0 or null. The cursor must already
 * sit on a row; the constructor neither moves it nor closes it.
 */
package com.talnebex.go.airports.structs;

import android.database.Cursor;

public class FBO {
    public int key;
    public int airport_key;

    public String name;
    public String blurb;
    public double frequency;
	public String gas;
    public String logo_name;
    public String[] icon_names;

    public String fax;
	public String phone;

	public double latitude;
	public double longitude;
	
	public FBO(Cursor cursor) {
        String[] columnNames = cursor.getColumnNames();
        for (int i=0; i < columnNames.length; i++) {
            if (columnNames[i].equalsIgnoreCase("fbo_key")) {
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
            if (columnNames[i].equalsIgnoreCase("blurb")) {
                this.blurb = cursor.getString(i);
                continue;
            }
            // Read as a double, unlike Frequency, which keeps its value as text.
            if (columnNames[i].equalsIgnoreCase("frequency")) {
                this.frequency = cursor.getDouble(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("gas")) {
                this.gas = cursor.getString(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("logo_name")) {
                this.logo_name = cursor.getString(i);
                continue;
            }
            // The value is a "|"-separated list: "a|b" gives {a, b}. A null column value becomes
            // an empty array, but the field stays null when the column is missing altogether.
            if (columnNames[i].equalsIgnoreCase("icon_names")) {
                String s = cursor.getString(i);
                if (s == null) {
                    this.icon_names = new String[]{};
                } else {
                    this.icon_names = s.split("\\|");
                }
                continue;
            }

            if (columnNames[i].equalsIgnoreCase("fax")) {
                this.fax = cursor.getString(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("phone")) {
                this.phone = cursor.getString(i);
                continue;
            }

            if (columnNames[i].equalsIgnoreCase("latitude")) {
                this.latitude = cursor.getDouble(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("longitude")) {
                this.longitude = cursor.getDouble(i);
                continue;
            }
        }
	}
}
