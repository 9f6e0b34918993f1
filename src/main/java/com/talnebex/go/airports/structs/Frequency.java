/*
 * Copies the current cursor row into one frequency, matching the frequency_key, airport_key,
 * frequency_title and frequency columns by name without regard to case and leaving defaults for
 * absent ones.
 */
package com.talnebex.go.airports.structs;

import android.database.Cursor;

public class Frequency {
    public int key;
    public int airport_key;

    public String title;
    public String frequency;

    public Frequency(Cursor cursor) {
        String[] columnNames = cursor.getColumnNames();
        for (int i=0; i < columnNames.length; i++) {
            if (columnNames[i].equalsIgnoreCase("frequency_key")) {
                this.key = cursor.getInt(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("airport_key")) {
                this.airport_key = cursor.getInt(i);
                continue;
            }
            if (columnNames[i].equalsIgnoreCase("frequency_title")) {
                this.title = cursor.getString(i);
                continue;
            }
            // Kept as the column's text, with no numeric parsing.
            if (columnNames[i].equalsIgnoreCase("frequency")) {
                this.frequency = cursor.getString(i);
                continue;
            }
        }
    }
}
