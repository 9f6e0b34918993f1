/*
 * Keeps SPECI reports in the SQLite table specis, one row per distinct raw text. create() takes
 * the airport id and report time from fixed positions in the raw text and skips text that is
 * already stored. It then looks the airport up through DataSource for its coordinates, inserts the
 * row and reads it back. open() must run first, since every method uses the database field it
 * sets. Rows can be deleted one at a time or by reception age, and the list readers sort by
 * report_time, newest first.
 */
package com.talnebex.go.adsb.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talnebex.go.DataSource;
import com.talnebex.go.adsb.sqlite.Database;
import com.talnebex.go.adsb.sqlite.tables.SPECI;

import java.util.ArrayList;

public class SPECIs {

    /**
     * Null until open() succeeds.
     */
    private SQLiteDatabase database;
    private Database db_helper;

    /**
     * This order is what parseCursor() reads, positions 0 to 6, when the inserted row is read
     * back.
     */
    private String[] all_columns = {
            "_id",
            "ap_id",
            "latitude",
            "longitude",
            "report_time",
            "recept_time",
            "raw_text"
    };

    //------------------------------------------------------------------------------------

    protected SPECIs(Context context)
    {
        db_helper = new Database(context);
    }

    protected void open() throws SQLException
    {
        if (database == null || !database.isOpen())
            database = db_helper.getWritableDatabase();
    }

    protected void close()
    {
        db_helper.close();
    }

    //------------------------------------------------------------------------------------

    public SPECI create(String raw_text, long recept_time) {
        // Raw text identical to a stored row with the same airport and report time is a duplicate:
        // null is returned and nothing is written.
        if (contains(raw_text) == true) {
            return null;
        }

        ContentValues values = new ContentValues();

        // The characters at indexes 6 to 9, four in all, become ap_id; the same slice keys the
        // airport lookup below.
        values.put("ap_id", raw_text.substring(6, 10));

        try {
            // Uses fields 4 and 5 of the first match as latitude and longitude. No match means
            // nothing is stored and null is returned. After a SQLException nothing is stored
            // either and null is returned; a parse error is not caught.
            ArrayList<String[]> entry = DataSource.queryForAirportFull("id:" + raw_text.substring(6, 10));
            if (entry.size() == 0)
                return null;
            double latitude = Double.parseDouble(entry.get(0)[4]);
            double longitude = Double.parseDouble(entry.get(0)[5]);
            values.put("latitude", latitude);
            values.put("longitude", longitude);

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        // Indexes 11 to 16, six characters, become report_time, which is stored as text.
        values.put("report_time", raw_text.substring(11, 17));
        values.put("recept_time", recept_time);
        values.put("raw_text", raw_text);

        // Returns the new row id, or -1 if the row cannot be written.
        long insert_id = database.insert("specis", null, values);

        // Reading back by id returns the row as stored, including its generated id.
        Cursor cursor = database.query("specis",
                all_columns,
                "_id = " + insert_id,
                null,
                null, null, null);

        cursor.moveToFirst();

        SPECI speci_new = parseCursor(cursor);
        cursor.close();
        return speci_new;
    }

    /**
     * Every row matching ap_id and report_time has its raw_text compared.
     */
    private boolean contains(String raw_text) {
        // Narrows the candidates by ap_id and report_time, then the loop below compares the full
        // text.
        String query = String.format("SELECT %s, %s, %s FROM %s WHERE %s = ? AND %s = ?",
                "ap_id",
                "report_time",
                "raw_text",
                "specis",
                "ap_id",
                "report_time");

        // Uses the same slices as create(), so a raw_text shorter than 17 characters makes
        // substring() throw before any query runs.
        Cursor cursor = database.rawQuery(query, new String[]{
                raw_text.substring(6, 10),
                raw_text.substring(11, 17)});
        boolean contains = false;
        try {
            // An exception on the first move counts as no match.
            contains = cursor.moveToFirst();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        }
        if (!contains) {
            if (cursor != null)
                cursor.close();
            return false;
        }

        do {
            // Column 2 is raw_text in the SELECT list above; the first exact match ends the scan
            // with true.
            String raw_text_from_db = cursor.getString(2);
            if (raw_text.equals(raw_text_from_db)) {
                cursor.close();
                return true;
            }
        } while (cursor.moveToNext());

        cursor.close();
        return false;
    }

    //------------------------------------------------------------------------------------

    private SPECI parseCursor(Cursor cursor)
    {
        SPECI speci = new SPECI();

        // Reads by position, so the cursor must list its columns in the order of all_columns.
        speci.setId(cursor.getLong(0));
        speci.setAirportId(cursor.getString(1));
        speci.setLatitude(cursor.getDouble(2));
        speci.setLongitude(cursor.getDouble(3));
        speci.setReportTime(cursor.getString(4));
        speci.setReceptionTime(cursor.getLong(5));
        speci.setRawText(cursor.getString(6));

        return speci;
    }

    //------------------------------------------------------------------------------------

    public void delete(SPECI speci)
    {
        // Deletes by id only.
        long id = speci.getId();
        database.delete("specis", "_id = " + id, null);
    }

    //------------------------------------------------------------------------------------

    public int getCount()
    {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM specis", null);
        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }

    public long getOldestEntry()
    {
        String statement = String.format("SELECT MIN(%s) FROM %s",
                "recept_time",
                "specis");

        Cursor cursor = database.rawQuery(statement, null);
        cursor.moveToFirst();
        long i = cursor.getLong(0);
        cursor.close();
        return i;
    }

    public long getLatestEntry()
    {
        String statement = String.format("SELECT MAX(%s) FROM %s",
                "recept_time",
                "specis");

        Cursor cursor = database.rawQuery(statement, null);
        cursor.moveToFirst();
        long i = cursor.getLong(0);
        cursor.close();
        return i;
    }

    // Delete earlier than now - x hours
    public int removeExpiredData(long now, long x)
    {
        // Hours become milliseconds: now = 9,000,000 and x = 1 remove rows received at or before
        // 5,400,000.
        x *= (60 * 60 * 1000);
        long till = (now - x);
        return database.delete("specis", "recept_time <= " + till, null);
    }

    //------------------------------------------------------------------------------------

    public ArrayList<SPECI> getAllRowsColumnsFor(String airport_id) {
        ArrayList<SPECI> speci_list = new ArrayList<SPECI>();

        String _t = "specis";
        // Rows are sorted by report_time, a text column, so the order follows its characters
        // rather than the reception time.
        String _c = "report_time";
        String _s = "ap_id";
        String query = String.format("SELECT * FROM %s WHERE %s = ? ORDER BY %s DESC", _t, _s, _c);

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(airport_id)});

        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            SPECI speci = parseCursor(cursor);
            speci_list.add(speci);
            cursor.moveToNext();
        }

        cursor.close();

        return speci_list;
    }

    //------------------------------------------------------------------------------------

    public ArrayList<SPECI> getAllRowsColumns() {
        ArrayList<SPECI> speci_list = new ArrayList<SPECI>();

        String _t = "specis";
        String _c = "report_time";
        // Uses the same report_time text ordering as getAllRowsColumnsFor(), over every airport.
        String query = String.format("SELECT * FROM %s ORDER BY %s DESC", _t, _c);

        Cursor cursor = database.rawQuery(query, null);

        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            SPECI speci = parseCursor(cursor);
            speci_list.add(speci);
            cursor.moveToNext();
        }

        cursor.close();

        return speci_list;
    }
}
