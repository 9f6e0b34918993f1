/*
 * Stores and queries rows of the conus_empty table, one row per block number as long as inserts go
 * through create, with the block's position derived from that number at insert time. open() must
 * run before any query, because the SQLiteDatabase handle is only set there, and ADSBData's getter
 * does this. create uses contains to choose between an insert and a reception-time update, and
 * parseCursor maps rows back to CONUSEmpty objects by column index.
 */
package com.talnebex.go.adsb.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talnebex.go.adsb.parse.elements.Block;
import com.talnebex.go.adsb.sqlite.Database;
import com.talnebex.go.adsb.sqlite.tables.CONUSEmpty;

import java.util.ArrayList;

public class CONUSEmpties {
	private SQLiteDatabase database;
	private Database db_helper;
	
	protected CONUSEmpties(Context context) {
		db_helper = new Database(context);
	}
	
    // Open the database from the Database Helper class
	protected void open() throws SQLException
	{
		// Reuses a handle that is still open; getWritableDatabase also triggers Database.onCreate
		// or onUpgrade when needed.
		if ( database == null || !database.isOpen() ) {
			database = db_helper.getWritableDatabase();			
		}
	}
	
	// Close the database helper
	protected void close() {
		// The database field stays set but closed, which open() detects through isOpen.
		db_helper.close();
	}
	
	public long create (Block block, long time)
	{
		// Returns the new row id on insert, the existing id when time is newer than the stored
		// reception time, and -1 when it is not newer; insert also returns -1 on failure. Example:
		// stored 1000 with time 2000 updates and returns the id, while time 1000 returns -1.
		CONUSEmpty exists = contains(block.getNumber());
		if ( exists == null ) {
			ContentValues values = new ContentValues();

			values.put(Database.COLUMN_BLOCK_NUMBER, block.getNumber());
			values.put(Database.COLUMN_RESOLUTION, block.getResolution());
			// Latitude and longitude come from the block number alone, not from the Block's other
			// fields.
			values.put(Database.COLUMN_LATITUDE, convertToLat(block.getNumber()));
			values.put(Database.COLUMN_LONGITUDE, convertToLon(block.getNumber()));
			values.put(Database.COLUMN_HEMISPHERE, block.getHemisphere());
			values.put(Database.COLUMN_RECEPT_TIME, time);
			
			return database.insert(Database.TABLE_CONUS_EMPTY, null, values);
		} else {
			if (time > exists.getReceptionTime()) {
				String query = String.format("UPDATE %s SET %s = %s WHERE %s = %s",
						Database.TABLE_CONUS_EMPTY,
						Database.COLUMN_RECEPT_TIME,
						time,
						Database.COLUMN_ID,
						exists.getId());
				database.execSQL(query);
				
				return exists.getId();
			} else {
				return -1;
			}
		}
	}
	
	private CONUSEmpty contains(int block_number) {
		// The number is quoted to match the TEXT block_number column; only the first matching row
		// is used.
		String query = String.format("SELECT * FROM %s WHERE %s = '%s'",
				Database.TABLE_CONUS_EMPTY,
				Database.COLUMN_BLOCK_NUMBER,
				Integer.toString(block_number));
		
		Cursor c = database.rawQuery(query, null);
		
		// No match returns null, which create treats as a new block.
		if ( c.moveToFirst() == false ) {
			c.close();
			return null;
		}
		
		CONUSEmpty row = parseCursor(c);
		
		c.close();
		
		return row;
	}

	private CONUSEmpty parseCursor(Cursor c) {
		CONUSEmpty row = new CONUSEmpty();

		// Indexes follow the column order in Database's conus_empty CREATE statement; reordering
		// those columns breaks this mapping.
		row.setId(c.getLong(0));
		row.setBlockNumber(c.getString(1));
		row.setResolution(c.getInt(2));
		row.setLatitude(c.getFloat(3));
		row.setLongitude(c.getFloat(4));
		row.setHemisphere(c.getInt(5));
		row.setReceptionTime(c.getLong(6));
		
		return row;
	}
	
	// Delete a row
	public void delete(CONUSEmpty row)
	{
		long id = row.getId();
		database.delete(Database.TABLE_CONUS_EMPTY, Database.COLUMN_ID + " = " + id, null);
	}
	
	public int getCount() {
		// COUNT(*) always yields exactly one row, so there is always a value to read.
		Cursor c = database.rawQuery("SELECT COUNT(*) FROM " + Database.TABLE_CONUS_EMPTY, null);
		c.moveToFirst();
		
		int i = c.getInt(0);
		c.close();
		
		return i;
	}
	
	public long getOldestEntry() {
		// On an empty table MIN returns NULL rather than a time.
		String query = String.format("SELECT MIN(%s) FROM %s",
				Database.COLUMN_RECEPT_TIME, Database.TABLE_CONUS_EMPTY);
		
		Cursor c = database.rawQuery(query, null);
		c.moveToFirst();
		
		long r = c.getLong(0);
		c.close();
		
		return r;
	}

	public long getLatestEntry() {
		String query = String.format("SELECT MAX(%s) FROM %s",
				Database.COLUMN_RECEPT_TIME, Database.TABLE_CONUS_EMPTY);
		
		Cursor c = database.rawQuery(query, null);
		c.moveToFirst();
		
		long r = c.getLong(0);
		c.close();
		
		return r;
	}
	
	public int removeExpiredData(long time, long hours_stored) {
		// The cutoff is inclusive. Example: time 100,000,000 and 5 hours gives 100,000,000 -
		// 18,000,000 = 82,000,000, so rows received at or before 82,000,000 are deleted; the
		// return value is the deleted count.
		long expired_time = time - ( hours_stored * 60 * 60 * 1000 );
		return database.delete(Database.TABLE_CONUS_EMPTY, Database.COLUMN_RECEPT_TIME + " <= " + expired_time, null);
	}
	
	// Get a list of all the rows
	public ArrayList<CONUSEmpty> getAllRowsColumns() {
		ArrayList<CONUSEmpty> rows = new ArrayList<CONUSEmpty>();

		String query = String.format("SELECT * FROM %s ORDER BY %s DESC",
				Database.TABLE_CONUS_EMPTY, Database.COLUMN_RECEPT_TIME);
		
		Cursor c = database.rawQuery(query, null);
		
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			CONUSEmpty row = parseCursor(c);

			rows.add(row);
			c.moveToNext();
		}
		c.close();
		
		return rows;
	}
	
	/**
	 * Blocks below 405000 use 450 blocks per row, and higher blocks use 225. Each row is 1/15
	 * degree, so 405000 / 450 = 900 rows reach 60 degrees, where the upper rows start. Whole rows
	 * only: 4500 gives 10 rows, or 0.667 degrees, and so does 4700.
	 */
	private static float convertToLat(float number) {
		float resolution = number < 405000 ? 450F : 225F;
		// Example from the upper range: 405450 gives (405450 - 405000) / 225 = 2 rows, so 60 +
		// 2/15, about 60.133.
		if (number >= 405000) return 60 + (float) Math.floor((number - 405000) / resolution) * 0.06666666666666667f;
		return (float) Math.floor(number / resolution) * 0.06666666666666667f;
	}
	
	private static float convertToLon(float number) {
		float mod_val;
		float multi_val;
		if ( number < 405000 ) {
			mod_val = 450F;
			multi_val = 0.8f;
		} else {
			mod_val = 225F;
			multi_val = 1.6f;
		}
		// The remainder is the column within a row; 450 columns of 0.8 degrees and 225 of 1.6 both
		// span 360. Example: 4700 % 450 = 200, times 0.8 gives 160; a remainder of 300 gives 240,
		// which the next line turns into -120.
		float lon = (number % mod_val) * multi_val;
		lon = lon >= 180 ? lon-360 : lon;

		return lon;
	}
}
