/*
 * Holds a SID or STAR procedure: its name, its departure and arrival airports, and its fix list.
 * The database constructor reads fix rows from a cursor and drops repeated fix names. It then
 * checks whether the procedure name is among the procedures stored for its airport, and keeps the
 * fixes only if it is. Type 1 checks the departure airport and type 2 the arrival one. The id and
 * position getters return 0, and their setters do nothing.
 */
package com.talnebex.go.maps.navaid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SidStar implements SidStarInterface {
    public String name;
    private String dep_airport;
    private String arr_airport;
    private String airport_id;
    private ArrayList<Inter> sidstarFixes;
    public int type;

    public SidStar(String name, String dep_airport, String arr_airport) {
        this.setName(name);
        this.setSidStarDepAirport(dep_airport);
        this.setSidStarArrAirport(arr_airport);
    }

    /**
     * Reads every row remaining after the cursor's current position, so cr must sit before its
     * first row to include all rows. db is closed at the end, so callers must not use it
     * afterwards.
     */
    public SidStar(SQLiteDatabase db, SidStarInterface ss, Cursor cr) {
        int type = 0;
        ArrayList<String> fix_ids = new ArrayList<>();
        sidstarFixes = new ArrayList<>();
        this.setName(ss.getName());
        this.setSidStarDepAirport(ss.getSidStarDepAirport());
        this.setSidStarArrAirport(ss.getSidStarArrAirport());

        while (cr.moveToNext()) {
            // type is overwritten on each row, so the last row's value decides which airport is
            // checked.
            type = cr.getInt(cr.getColumnIndex("sid_star_type"));
            String _fix_id = cr.getString(cr.getColumnIndex("name"));
            double _fix_lat = cr.getDouble(cr.getColumnIndex("latitude"));
            double _fix_lng = cr.getDouble(cr.getColumnIndex("longitude"));

            // Only the first row for each fix name is kept, in cursor order; for example, rows A,
            // B, A give fixes A, B.
            if (fix_ids.contains(_fix_id)) {
                continue;
            } else {
                fix_ids.add(_fix_id);
            }

            sidstarFixes.add(new Inter(_fix_id, _fix_lat, _fix_lng));
        }

        String airport_icao = "";

        // Any type other than 1 or 2, including the case of no rows at all, queries with an empty
        // airport id.
        if (type == 1) {
            airport_icao = ss.getSidStarDepAirport();
        } else if (type == 2) {
            airport_icao = ss.getSidStarArrAirport();
        } else {
            airport_icao = "";
        }

        String query_sidstars = "select s.name from sid_star as s " +
                "join procedure_junction as p on p.procedure_key = s.procedure_key " +
                "join airport as a on a.airport_key = p.airport_key " +
                "where a.airport_id = ? group by s.name COLLATE NOCASE;";
        // A null airport id is sent as an empty string.
        Cursor cr_sidstars = db.rawQuery(query_sidstars, new String[]{(airport_icao != null ? airport_icao : "")});
        ArrayList<String> sidstar_names = new ArrayList<>();

        while (cr_sidstars.moveToNext()) {
            String _name = cr_sidstars.getString(cr_sidstars.getColumnIndex("name"));

            if (_name == null)
                continue;

            if (!sidstar_names.contains(_name))
                sidstar_names.add(_name);
        }

        // This name check is case-sensitive while the query groups names ignoring case. A name
        // that is not found leaves an empty, not null, fix list.
        if (sidstar_names.contains(ss.getName())) {
            this.setSidStarFixes(sidstarFixes);
        } else {
            this.setSidStarFixes(new ArrayList<Inter>());
        }

        cr_sidstars.close();
        db.close();
    }

    @Override
    public void setId(long i) {

    }

    @Override
    public void setName(String n) {
        this.name = n;
    }

    @Override
    public void setLatitude(double lat) {

    }

    @Override
    public void setLongitude(double lng) {

    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public double getLatitude() {
        return 0;
    }

    @Override
    public double getLongitude() {
        return 0;
    }

    @Override
    public void setSidStarFixes(ArrayList<Inter> sidstarFixes) {
        this.sidstarFixes = sidstarFixes;
    }

    @Override
    public void setSidStarDepAirport(String dep_airport) {
        this.dep_airport = dep_airport;
    }

    @Override
    public void setSidStarArrAirport(String arr_airport) {
        this.arr_airport = arr_airport;
    }

    @Override
    public ArrayList<Inter> getSidStarFixes() {
        return sidstarFixes;
    }

    @Override
    public String getSidStarDepAirport() {
        return dep_airport;
    }

    @Override
    public String getSidStarArrAirport() {
        return arr_airport;
    }
}
