/*
 * Keeps one row per block number in the SQLite table regus_filled, holding the block's raw text
 * along with its resolution, its hemisphere, a latitude and longitude computed from the block
 * number, and the reception time. create() rejects null text and inserts a block seen for the
 * first time. For a known block it overwrites the text and reception time when the new reception
 * is newer, or equally recent with other text. open() must run before any other method, as each
 * one uses the database field it sets; it is synchronized on the instance, so two threads cannot
 * open at once. The readers return rows with the most recently received first, either all of them
 * or only those from the last 60 seconds.
 */
package com.talnebex.go.adsb.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.talnebex.go.adsb.parse.elements.Block;
import com.talnebex.go.adsb.sqlite.Database;
import com.talnebex.go.adsb.sqlite.tables.REGUSFilled;

import java.util.ArrayList;

public class REGUSFills {

    /**
     * Null until open() succeeds.
     */
    private SQLiteDatabase database;
    private Database db_helper;

    //------------------------------------------------------------------------------------

    protected REGUSFills(Context context)
    {
        db_helper = new Database(context);
    }

    /**
     * If the database is locked, the error is printed and rethrown to the caller.
     */
    protected synchronized void open() throws SQLException
    {
        try {
            // Reuses an open connection and opens again only when none exists or it was closed.
            if (database == null || !database.isOpen())
                database = db_helper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            // The database is locked
            e.printStackTrace();
            throw e;
        }
    }

    protected void close()
    {
        db_helper.close();
    }

    //------------------------------------------------------------------------------------

    public long create(Block block, String raw_text, long recept_time) {
        // Null text is rejected with -1 before any lookup, so create() never stores a null
        // raw_text.
        if (raw_text == null) {
            System.out.println("raw_text == null");
            return -1;
        }

        // The lookup by block number decides between insert, update and no change.
        REGUSFilled filled_new = contains(block.getNumber());

        if (filled_new == null) {
            ContentValues values = new ContentValues();
            values.put("block_number", block.getNumber());
            values.put("resolution", block.getResolution());
            values.put("latitude", convertToLat(block.getNumber()));
            values.put("longitude", convertToLon(block.getNumber()));
            values.put("hemisphere", block.getHemisphere());
            values.put("recept_time", recept_time);
            values.put("raw_text", raw_text);
            // Returns the new row id, or -1 when Android's insert cannot write the row.
            return database.insert("regus_filled", null, values);

        } else if (recept_time > filled_new.getReceptionTime()
                || (recept_time == filled_new.getReceptionTime() && !raw_text.equals(filled_new.getRawText()))) {
            // Reached when the reception is newer, or equally recent with different text. An older
            // reception never overwrites the row.
            // raw_text is bound as a parameter; only numbers are formatted in.
            String updateQuery = String.format("UPDATE %s SET %s = ?, %s = %s WHERE %s = %s",
                    "regus_filled",
                    "raw_text",
                    "recept_time",
                    recept_time,
                    "_id",
                    filled_new.getId());

            database.execSQL(updateQuery, new Object[]{raw_text});

            // An update returns the id of the existing row.
            return filled_new.getId();

        } else
            return -1;
    }

    /**
     * Returns the first row whose block_number equals the number compared as quoted text, or null
     * when there is none.
     */
    private REGUSFilled contains(int block_number) {
        Cursor cursor = database.rawQuery(
                String.format("SELECT * FROM %s WHERE %s = '%s'",
                        "regus_filled",
                        "block_number", Integer.toString(block_number)),
                        null);

        boolean contains = false;
        try {
            // An exception while moving to the first row is treated as no match, so create() goes
            // on to insert.
            contains = cursor.moveToFirst();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        }
        if (!contains) {
            if (cursor != null)
                cursor.close();
            return null;
        }

        REGUSFilled filled = parseCursor(cursor);
        cursor.close();
        return filled;
    }

    //------------------------------------------------------------------------------------

    private REGUSFilled parseCursor(Cursor cursor)
    {
        REGUSFilled regus_filled = new REGUSFilled();

        // Reads by position, so the table's column order must be id, block_number, resolution,
        // latitude, longitude, hemisphere, recept_time, raw_text.
        regus_filled.setId(cursor.getLong(0));
        regus_filled.setBlockNumber(cursor.getString(1));
        regus_filled.setResolution(cursor.getInt(2));
        regus_filled.setLatitude(cursor.getFloat(3));
        regus_filled.setLongitude(cursor.getFloat(4));
        regus_filled.setHemisphere(cursor.getInt(5));
        regus_filled.setReceptionTime(cursor.getLong(6));
        regus_filled.setRawText(cursor.getString(7));

        return regus_filled;
    }

    //------------------------------------------------------------------------------------

    public void delete(REGUSFilled regus_filled)
    {
        // Deletes by id only; the other fields of the argument are ignored.
        long id = regus_filled.getId();
        database.delete("regus_filled", "_id = " + id, null);
    }

    //------------------------------------------------------------------------------------

    public int getCount()
    {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM regus_filled", null);
        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }

    public long getOldestEntry()
    {
        // Gives the earliest reception time in the table; SQL yields NULL when the table is empty.
        String statement = String.format("SELECT MIN(%s) FROM %s",
                "recept_time",
                "regus_filled");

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
                "regus_filled");

        Cursor cursor = database.rawQuery(statement, null);
        cursor.moveToFirst();
        long i = cursor.getLong(0);
        cursor.close();
        return i;
    }

    // Delete earlier than now - x hours
    public int removeExpiredData(long now, long x)
    {
        // Hours become milliseconds: now = 8,000,000 and x = 2 delete rows received at or before
        // 800,000.
        x *= (60 * 60 * 1000);
        long till = (now - x);
        return database.delete("regus_filled", "recept_time <= " + till, null);
    }

    //------------------------------------------------------------------------------------

    public ArrayList<REGUSFilled> getAllRowsColumns() {
        ArrayList<REGUSFilled> regus_fill_list = new ArrayList<REGUSFilled>();

        String _t = "regus_filled";
        String _c = "recept_time";
        // Returns every row, with the most recently received first.
        String query = String.format("SELECT * FROM %s ORDER BY %s DESC", _t, _c);

        Cursor cursor = database.rawQuery(query, null);

        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            REGUSFilled regus_filled = parseCursor(cursor);
            regus_fill_list.add(regus_filled);
            cursor.moveToNext();
        }
        cursor.close();

        return regus_fill_list;
    }

    public ArrayList<REGUSFilled> getAllRowsColumnsForPast60Sec(long now) {
        ArrayList<REGUSFilled> regus_fill_list = new ArrayList<REGUSFilled>();

        String _t = "regus_filled";
        String _c = "recept_time";
        // The window is 60,000 ms and inclusive: with now = 100,000, rows received at 40,000 or
        // later are returned, newest first.
        String query = String.format("SELECT * FROM %s WHERE %s >= %s ORDER BY %s DESC",
                _t, _c, (now - 60000L), _c);

        Cursor cursor = database.rawQuery(query, null);

        // An empty result leaves isAfterLast() true, so the loop never runs and an empty list is
        // returned.
        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            REGUSFilled regus_filled = parseCursor(cursor);
            regus_fill_list.add(regus_filled);
            cursor.moveToNext();
        }
        cursor.close();

        return regus_fill_list;
    }

    //------------------------------------------------------------------------------------

    private static float convertToLat(float number) {
        // Same formula as in REGUSEmpties, so a block number maps to the same coordinates in both
        // tables; change both together. Whole rows: 1000 / 450 gives row 2, 2 * 0.0667 ≈ 0.133;
        // rows from 405000 up are counted from 60 degrees.
        float resolution = 0.0666666666f;
        float num_blocks;

        float limit = 405000;
        // Below 405000, 900 rows of 450 blocks reach about 59.93 degrees; from there on each row
        // has 225 blocks.
        if (number < limit)
            num_blocks = 450;
        else
            num_blocks = 225;

        if (number >= limit)
            return 60 + (float) Math.floor((number - limit) / num_blocks) * resolution;
        return (float) Math.floor(number / num_blocks) * resolution;
    }

    private static float convertToLon(float number) {
        float resolution = 0.8f;
        float num_blocks;

        float limit = 405000;
        if (number < limit) {
            num_blocks = 450;
        }
        else {
            num_blocks = 225;
            // Above the limit a row has half as many blocks, so each block is 1.6 degrees wide and
            // the row still covers 360 degrees.
            resolution = 1.6f;
        }
        // Longitude is the column position times the block width: 10 % 450 = 10 gives 8 degrees,
        // and 405010 % 225 = 10 gives 16 degrees.
        float convert_lon = ((number % num_blocks) * resolution);

        // Longitudes from 180 up are shifted by -360, so 300 becomes -60.
        if (convert_lon >= 180f)
            convert_lon -= 360f;
        return convert_lon;
    }

    //------------------------------------------------------------------------------------

}
