/*
 * Keeps one row per block number in the SQLite table regus_empty, holding the block's resolution,
 * its hemisphere, a latitude and longitude computed from the block number, and the time it was
 * last received. create() looks the block up first: a new block is inserted, while a known one
 * only has its reception time moved forward. open() must be called before the other methods, all
 * of which use the database field it sets. The oldest and latest reception times, together with
 * removeExpiredData(), let callers age the table out by reception time.
 */
package com.talnebex.go.adsb.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talnebex.go.adsb.parse.elements.Block;
import com.talnebex.go.adsb.sqlite.Database;
import com.talnebex.go.adsb.sqlite.tables.REGUSEmpty;

import java.util.ArrayList;

public class REGUSEmpties {

    private SQLiteDatabase database;
    private Database db_helper;

    //------------------------------------------------------------------------------------

    protected REGUSEmpties(Context context)
    {
        db_helper = new Database(context);
    }

    protected void open() throws SQLException
    {
        // Opens only when no connection exists or the last one was closed.
        if (database == null || !database.isOpen())
            database = db_helper.getWritableDatabase();
    }

    protected void close()
    {
        db_helper.close();
    }

    //------------------------------------------------------------------------------------

    public long create(Block block, long recept_time) {
        // The lookup by block number decides between insert and update.
        REGUSEmpty empty_new = contains(block.getNumber());

        if (empty_new == null) {
            ContentValues values = new ContentValues();
            values.put("block_number", block.getNumber());
            values.put("resolution", block.getResolution());
            // Coordinates are derived from the block number alone, not read from the block.
            values.put("latitude", convertToLat(block.getNumber()));
            values.put("longitude", convertToLon(block.getNumber()));
            values.put("hemisphere", block.getHemisphere());
            values.put("recept_time", recept_time);
            // Returns the new row id; Android's insert returns -1 when the row cannot be written.
            return database.insert("regus_empty", null, values);

        } else {
            // Only a strictly newer reception refreshes the row, and only recept_time changes:
            // with 5000 stored, 6000 updates it and returns the row id, while 5000 or 4000 returns
            // -1.
            if (recept_time > empty_new.getReceptionTime()) {
                String updateQuery = String.format("UPDATE %s SET %s = %s WHERE %s = %s",
                        "regus_empty",
                        "recept_time",
                        recept_time,
                        "_id",
                        empty_new.getId());

                database.execSQL(updateQuery);

                return empty_new.getId();

            } else
                return -1;
        }
    }

    private REGUSEmpty contains(int block_number) {
        // The number is compared as quoted text; only the first matching row is used.
        String query = String.format("SELECT * FROM %s WHERE %s = '%s'",
                "regus_empty",
                "block_number", Integer.toString(block_number));

        Cursor cursor = database.rawQuery(query, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        REGUSEmpty empty = parseCursor(cursor);
        cursor.close();
        return empty;
    }

    //------------------------------------------------------------------------------------

    private REGUSEmpty parseCursor(Cursor cursor)
    {
        REGUSEmpty regus_empty = new REGUSEmpty();

        // Reads columns by position, so the table must hold them in this order: id, block_number,
        // resolution, latitude, longitude, hemisphere, recept_time.
        regus_empty.setId(cursor.getLong(0));
        regus_empty.setBlockNumber(cursor.getString(1));
        regus_empty.setResolution(cursor.getInt(2));
        regus_empty.setLatitude(cursor.getFloat(3));
        regus_empty.setLongitude(cursor.getFloat(4));
        regus_empty.setHemisphere(cursor.getInt(5));
        regus_empty.setReceptionTime(cursor.getLong(6));

        return regus_empty;
    }

    //------------------------------------------------------------------------------------

    public void delete(REGUSEmpty regus_empty)
    {
        long id = regus_empty.getId();
        database.delete("regus_empty", "_id = " + id, null);
    }

    //------------------------------------------------------------------------------------

    public int getCount()
    {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM regus_empty", null);
        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }

    public long getOldestEntry()
    {
        // MIN over recept_time gives the earliest reception; on an empty table SQL yields NULL.
        String statement = String.format("SELECT MIN(%s) FROM %s",
                "recept_time",
                "regus_empty");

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
                "regus_empty");

        Cursor cursor = database.rawQuery(statement, null);
        cursor.moveToFirst();
        long i = cursor.getLong(0);
        cursor.close();
        return i;
    }

    // Delete earlier than now - x hours
    public int removeExpiredData(long now, long x)
    {
        // Hours become milliseconds: x = 1 with now = 5,000,000 deletes rows received at or before
        // 1,400,000.
        x *= (60 * 60 * 1000);
        long till = (now - x);
        return database.delete("regus_empty", "recept_time <= " + till, null);
    }

    //------------------------------------------------------------------------------------

    public ArrayList<REGUSEmpty> getAllRowsColumns() {
        ArrayList<REGUSEmpty> regus_empty_list = new ArrayList<REGUSEmpty>();

        String _t = "regus_empty";
        String _c = "recept_time";
        // Returns all rows with the most recently received first; an empty table gives an empty
        // list.
        String query = String.format("SELECT * FROM %s ORDER BY %s DESC", _t, _c);

        Cursor cursor = database.rawQuery(query, null);

        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            REGUSEmpty regus_empty = parseCursor(cursor);
            regus_empty_list.add(regus_empty);
            cursor.moveToNext();
        }
        cursor.close();

        return regus_empty_list;
    }

    //------------------------------------------------------------------------------------

    private static float convertToLat(float number) {
        // Example: 900 is below the limit, so 900 / 450 = 2, and 2 * 0.0667 ≈ 0.133. Whole rows
        // only, so 1000 also gives row 2. From the limit up, rows of 225 are counted from 60
        // degrees: 405000 gives 60.
        float resolution = 0.0666666666f;
        float num_blocks;

        // 405000 is 900 rows of 450, so below it latitude climbs to 899 × 0.0667 ≈ 59.93 at 404999
        // and continues at 60 from the limit.
        float limit = 405000;
        if (number < limit)
            num_blocks = 450;
        else
            num_blocks = 225;

        if (number >= limit)
            return 60 + (float) Math.floor((number - limit) / num_blocks) * resolution;
        return (float) Math.floor(number / num_blocks) * resolution;
    }

    private static float convertToLon(float number) {
        // 450 blocks of 0.8 degrees, or 225 blocks of 1.6 above the limit, both span 360 degrees,
        // so each row circles the globe once.
        float resolution = 0.8f;
        float num_blocks;

        float limit = 405000;
        if (number < limit) {
            num_blocks = 450;
        }
        else {
            num_blocks = 225;
            resolution = 1.6f;
        }
        // The column inside the row gives the longitude: 1000 % 450 = 100, so 80 degrees; 405100 %
        // 225 = 100, so 160 degrees, because 405000 is a multiple of 225.
        float convert_lon = ((number % num_blocks) * resolution);

        // Values from 180 up wrap into the negative range: 449 gives 359.2, which is stored as
        // -0.8.
        if (convert_lon >= 180f)
            convert_lon -= 360f;
        return convert_lon;
    }

    //------------------------------------------------------------------------------------

}
