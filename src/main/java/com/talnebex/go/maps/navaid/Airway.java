/*
 * Represents an airway between two fixes and, through the database constructor, loads the fixes
 * that lie between them. That constructor looks up the start and end fixes on the named airway,
 * then uses their shared sub id and indexes to query the intermediate fixes. It orders those fixes
 * by the start fix and stores them as Inter objects. The database passed in is closed on each
 * normal return, so the caller cannot reuse that handle afterwards.
 */
package com.talnebex.go.maps.navaid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;

public class Airway implements AirwayInterface {
    private long id;
    private String airwayId;
    private String startFix;
    private String endFix;
    private String airwayType;
    private double latitude;
    private double longitude;
    private ArrayList<Inter> airwayFixes;

    public Airway(
            String airwayId,
            String firstFixId,
            String lastFixId
            ) {
        setName(airwayId);
        setStartFix(firstFixId);
        setEndFix(lastFixId);
    }

    /**
     * Only the fix list is filled here; the name, start fix and end fix of this object stay unset,
     * and the fix list stays null when either early check returns.
     */
    public Airway(
            SQLiteDatabase db,
            com.talnebex.go.maps.navaid.AirwayInterface airway
    ) {
        // Null start or end fixes are replaced by empty strings so that no null bind argument is
        // passed to the query.
        Cursor fixCursor = db.rawQuery("SELECT a.airway_subid, f.name, a.fix_index FROM airway AS a JOIN fix as f on a.fix_key = f.fix_key WHERE (f.name = ? OR f.name = ?) AND a.airway_id = ? COLLATE NOCASE;",
                new String[]{
                        airway.getStartFix() == null ? "" : airway.getStartFix(),
                        airway.getEndFix() == null ? "" : airway.getEndFix(),
                        airway.getName()
                });
        String airwaySubId = null;
        ArrayList<String> fixNames = new ArrayList<>();
        ArrayList<String> fixIndex = new ArrayList<>();
        while (fixCursor.moveToNext()) {
            // Each row overwrites the sub id, so the value from the last matching row is the one
            // used by the second query.
            airwaySubId = fixCursor.getString(fixCursor.getColumnIndex("airway_subid"));
            fixNames.add(fixCursor.getString(fixCursor.getColumnIndex("name")));
            fixIndex.add(fixCursor.getString(fixCursor.getColumnIndex("fix_index")));
        }
        fixCursor.close();
        // Exactly two rows are needed, one for each end fix; a missing fix, or a name that matches
        // more than once, stops the constructor here.
        if (fixIndex.size() != 2) {
            db.close();
            return;
        }
        if (airwaySubId == null || airwaySubId.equalsIgnoreCase("")) {
            db.close();
            return;
        }
        // The two indexes are parsed as integers to pick the lower and upper bound. With indexes 7
        // and 3, the bounds are 3 and 7, so fixes 4, 5 and 6 are returned and both end fixes are
        // excluded.
        airwayFixes = new ArrayList<>();
        // Fetch the fixes strictly between the start and end fix indexes
        Cursor foundCursor = db.rawQuery("SELECT * FROM airway as a JOIN fix AS f on a.fix_key = f.fix_key WHERE airway_subid = ? AND fix_index > ? AND fix_index < ? COLLATE NOCASE",
                new String[]{airwaySubId,
                        Integer.parseInt(fixIndex.get(0)) < Integer.parseInt(fixIndex.get(1)) ? fixIndex.get(0) : fixIndex.get(1),
                        Integer.parseInt(fixIndex.get(0)) > Integer.parseInt(fixIndex.get(1)) ? fixIndex.get(0) : fixIndex.get(1)});
        while (foundCursor.moveToNext()) {
            String name = foundCursor.getString(foundCursor.getColumnIndex("name"));
            double latitude = foundCursor.getDouble(foundCursor.getColumnIndex("latitude"));
            double longitude = foundCursor.getDouble(foundCursor.getColumnIndex("longitude"));
            airwayFixes.add(new Inter(name, latitude, longitude));
        }
        // Keep the fixes ordered from the requested start fix
        if (!airway.getStartFix().equalsIgnoreCase(fixNames.get(0))) {
            // The list is reversed when the first row of the earlier lookup is not the requested
            // start fix, and that name comparison ignores case.
            Collections.reverse(airwayFixes);
        }
        setAirwayFixes(airwayFixes);

        foundCursor.close();
        db.close();
    }

    @Override
    public void setName(
            String value
    ) {
        this.airwayId = value;
    }

    @Override
    public void setStartFix(
            String value
    ) {
        this.startFix = value;
    }

    @Override
    public void setEndFix(
            String value
    ) {
        this.endFix = value;
    }

    @Override
    public void setAirwayFixes(
            ArrayList<Inter> value
    ) {
        this.airwayFixes = value;
    }

    @Override
    public String getName() {
        return airwayId;
    }

    @Override
    public String getStartFix() {
        return startFix;
    }

    @Override
    public String getEndFix() {
        return endFix;
    }

    @Override
    public ArrayList<Inter> getAirwayFixes() {
        return airwayFixes;
    }

    public void setAirwayType(
            String airwayType
    ) {
        this.airwayType = airwayType;
    }

    public String getAirwayTypeType() {
        return airwayType;
    }

    @Override
    public void setId(
            long id
    ) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setLatitude(
            double latitude
    ) {
        this.latitude = latitude;
    }

    @Override
    public void setLongitude(
            double longitude
    ) {
        this.longitude = longitude;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }
}
