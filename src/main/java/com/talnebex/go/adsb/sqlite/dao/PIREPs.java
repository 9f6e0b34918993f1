/*
 * Keeps PIREP records in the SQLite table pireps through a Database helper that each instance
 * builds for itself. open() must run before any other call, since every query goes through the
 * database field it sets, and close() closes the helper. create() skips a report whose station_id
 * and report_time are already stored, inserts the rest stamped with the reception time, and reads
 * the stored row back. removeExpiredData() prunes rows by reception age, and the list readers
 * return rows with the newest reception first.
 */
package com.talnebex.go.adsb.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.talnebex.go.adsb.sqlite.Database;
import com.talnebex.go.adsb.sqlite.tables.PIREP;
import com.talnebex.go.util.CrashlyticsUtil;

import java.util.ArrayList;

public class PIREPs {

    /**
     * Null until open() succeeds; every query below dereferences it.
     */
    private SQLiteDatabase database;
    private Database db_helper;

    /**
     * This order fixes the positions parseCursor() reads, 1 to 7, when create() reads its new row
     * back.
     */
    private String[] all_columns = {
            "_id",
            "station_id",
            "latitude",
            "longitude",
            "type",
            "raw_text",
            "recept_time",
            "report_time"
    };

    //------------------------------------------------------------------------------------

    protected PIREPs(Context context)
    {
        db_helper = new Database(context);
    }

    protected void open() throws SQLException
    {
        try {
            // Opens only when there is no connection or it was closed, so repeated open() calls
            // reuse the same one.
            if (database == null || !database.isOpen()) {
                database = db_helper.getWritableDatabase();
            }
        } catch (SQLiteDatabaseLockedException e) {
            // On a lock the helper is closed and opening is tried once more; a second failure
            // reaches the caller.
            db_helper.close();
            database = db_helper.getWritableDatabase();
        }
    }

    protected void close()
    {
        db_helper.close();
    }

    //------------------------------------------------------------------------------------

    public PIREP create(PIREP pirep, long recept_time) {
        try {
            // A row with the same station_id and report_time counts as the same report: nothing is
            // written and null is returned.
            if (this.contains(pirep) == true) {
                return null;
            }

            ContentValues values = new ContentValues();

            values.put("station_id", pirep.getStationId());
            values.put("latitude", pirep.getLatitude());
            values.put("longitude", pirep.getLongitude());
            values.put("type", pirep.getType());
            values.put("raw_text", pirep.getRawText());
            values.put("recept_time", recept_time);
            values.put("report_time", pirep.getReportTime());

            // With CONFLICT_REPLACE, a row that breaks a uniqueness constraint of the table is
            // replaced instead of the insert failing.
            long insert_id = database.insertWithOnConflict("pireps",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE);

            // Reading the row back by its id makes the result reflect what was stored; if no row
            // has that id, null is returned below.
            Cursor cursor = database.query("pireps",
                    all_columns,
                    "_id = " + insert_id,
                    null,
                    null, null, null);

            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }

            PIREP pirep_new = parseCursor(cursor);
            cursor.close();
            return pirep_new;

        } catch (SQLiteConstraintException e) {
            // A constraint exception from any step returns null, the same result as a duplicate.
            return null;
        }
    }

    private boolean contains(PIREP pirep) {
        Cursor cursor = null;
        try {
            // Only station_id and report_time are tested; the other selected columns are not
            // compared.
            String query = String.format("SELECT %s,%s,%s,%s,%s,%s" +
                            " FROM %s" +
                            " WHERE %s = ? AND %s = ? ",
                    "station_id",
                    "latitude",
                    "longitude",
                    "type",
                    "raw_text",
                    "report_time",
                    "pireps",
                    "station_id",
                    "report_time");

            // Both keys are bound as strings, so a report time is matched by its text form.
            cursor = database.rawQuery(query, new String[]{
                    String.valueOf(pirep.getStationId()),
                    String.valueOf(pirep.getReportTime())});

            if (!cursor.moveToFirst()) {
                if (cursor != null)
                    cursor.close();

                return false;
            }

            if (cursor != null)
                cursor.close();

            return true;

        } catch (SQLException e) {
            // Any failure of the lookup is reported as not found, so create() goes on to insert.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return false;
    }

    // Delete earlier than now - x hours
    public int removeExpiredData(long now, long x)
    {
        // Hours become milliseconds: with now = 10,000,000 and x = 2, x becomes 7,200,000 and rows
        // with recept_time up to 2,800,000 are deleted.
        x *= (60 * 60 * 1000);
        long till = (now - x);
        try {
            // Returns the number of rows deleted, or 0 when the delete throws.
            return database.delete("pireps", "recept_time <= " + till, null);
        } catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    //------------------------------------------------------------------------------------

    public int getCount()
    {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    " SELECT COUNT(*) FROM pireps",
                    null);

            cursor.moveToFirst();

            // COUNT(*) yields one row whose first column holds the total; any exception is logged
            // and 0 is returned.
            int i = cursor.getInt(0);

            if (cursor != null)
                cursor.close();

            return i;

        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return 0;
    }

    //------------------------------------------------------------------------------------

    private PIREP parseCursor(Cursor cursor)
    {
        // Reads positions 1 to 7 and skips position 0, so the id is never set; the cursor must
        // hold its columns in the order of all_columns.
        PIREP pirep = new PIREP();

        pirep.setStationId(cursor.getString(1));
        pirep.setLatitude(cursor.getDouble(2));
        pirep.setLongitude(cursor.getDouble(3));
        pirep.setType(cursor.getString(4));
        pirep.setRawText(cursor.getString(5));
        pirep.setReceptionTime(cursor.getLong(6));
        pirep.setReportTime(cursor.getString(7));

        return pirep;
    }

    //------------------------------------------------------------------------------------

    public ArrayList<PIREP> getAllRowsColumns() {
        ArrayList<PIREP> pirep_list = new ArrayList<PIREP>();

        String _t = "pireps";
        String _c = "recept_time";
        // SELECT * takes its column positions from the table layout, which parseCursor() expects
        // to match all_columns.
        String query = String.format("SELECT * FROM %s ORDER BY %s DESC", _t, _c);

        Cursor cursor = database.rawQuery(query, null);

        // On an empty table moveToFirst() fails and isAfterLast() is already true, so an empty
        // list is returned.
        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            PIREP pirep = parseCursor(cursor);
            pirep_list.add(pirep);
            cursor.moveToNext();
        }

        cursor.close();

        return pirep_list;
    }

    public ArrayList<PIREP> getAllRowsColumnsFor(String station_id) {
        ArrayList<PIREP> pirep_list = new ArrayList<PIREP>();

        String _t = "pireps";
        String _c = "recept_time";
        String _s = "station_id";
        // Like getAllRowsColumns() but limited to one station_id, which is bound as a parameter.
        String query = String.format("SELECT * FROM %s WHERE %s = ? ORDER BY %s DESC", _t, _s, _c);

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(station_id)});

        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            PIREP pirep = parseCursor(cursor);
            pirep_list.add(pirep);
            cursor.moveToNext();
        }

        cursor.close();

        return pirep_list;
    }

    //------------------------------------------------------------------------------------

}
