/*
 * Keeps one row per received block number in the conus_filled table and reads the rows back.
 * create asks contains for the stored row, then either inserts a new row with a position worked
 * out from the block number or rewrites the text and time of the stored row. open must run before
 * any other method, because every query goes through the handle it sets. Reads build CONUSFilled
 * objects through parseCursor, and removeExpiredData drops rows older than a given number of
 * hours.
 */
package com.talnebex.go.adsb.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talnebex.go.adsb.parse.elements.Block;
import com.talnebex.go.adsb.sqlite.Database;
import com.talnebex.go.adsb.sqlite.tables.CONUSFilled;

import java.util.ArrayList;

public class CONUSFills {
	// Database fields
	private SQLiteDatabase database;
	private Database db_helper;
	protected CONUSFills(Context context) {
		db_helper = new Database(context);
	}

	/**
	 * A handle that is still open is reused; a new one is fetched only when the field is unset or
	 * closed.
	 */
	protected void open() throws SQLException {
		if (database == null || !database.isOpen()) {
			database = db_helper.getWritableDatabase();
		}
	}

	/**
	 * Only the helper is closed here, not the field; open checks isOpen as well as null, so it
	 * fetches a new handle once the old one is closed.
	 */
	protected void close() {
		db_helper.close();
	}

	/**
	 * Returns the new row id after an insert, the stored _id after an update, and -1 for null
	 * raw_text or for a reception that changes nothing. Take a row stored at time 1000 with text
	 * A: time 999 returns -1, and time 1000 with text A returns -1. Time 1000 with text B, or time
	 * 1001, updates the row.
	 */
	public long create(Block block, String raw_text, long reception_time) {
		if (raw_text == null){
			System.out.println("raw_text == null");//ERROR should not be found
			return -1;
		}
		CONUSFilled conus_block = contains(block.getNumber());
		if (conus_block == null) {
			ContentValues values = new ContentValues();
			values.put("block_number", block.getNumber());
			values.put("resolution", block.getResolution());
			// The position comes from the block number alone, through the two static converters at
			// the end.
			values.put("latitude", convertToLat(block.getNumber()));
			values.put("longitude", convertToLon(block.getNumber()));
			values.put("hemisphere", block.getHemisphere());
			values.put("recept_time", reception_time);
			values.put("raw_text", raw_text);
			return database.insert("conus_filled", null, values);
		} else if (reception_time > conus_block.getReceptionTime()
				|| (reception_time == conus_block.getReceptionTime() && !raw_text.equals(conus_block.getRawText()))) {
			// raw_text is bound as an argument instead of being quoted into the statement
			String query = String.format("UPDATE %s SET %s = ?, %s = %s WHERE %s = %s",
					"conus_filled",
					"raw_text",
					"recept_time", reception_time,
					"_id", conus_block.getId());
			// A newer reception, or an equally recent one with different text, triggers the
			// update; an older reception never overwrites the row.
			database.execSQL(query, new Object[]{raw_text});
			return conus_block.getId();
		} else {
			return -1;
		}

	}
	/**
	 * Returns the first row whose block number matches, or null when none does, and the cursor is
	 * closed on every path. If moveToFirst throws, is_moved stays false and null is returned.
	 */
	private CONUSFilled contains(int block_number) {
		String query = String.format("SELECT * FROM %s WHERE %s = '%s'",
				"conus_filled",
				"block_number", Integer.toString(block_number));
		boolean is_moved = false;
		Cursor cursor = database.rawQuery(query, null);
		try {
			is_moved = cursor.moveToFirst();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (!is_moved) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		CONUSFilled conus_block = parseCursor(cursor);
		cursor.close();
		return conus_block;
	}
	
	/**
	 * Columns are read by position, so the table must keep the order _id, block number,
	 * resolution, latitude, longitude, hemisphere, reception time, raw text. The cursor must
	 * already sit on a row.
	 */
	private CONUSFilled parseCursor(Cursor cursor) {
		CONUSFilled conus_block = new CONUSFilled();
		conus_block.setId(cursor.getLong(0));
		conus_block.setBlockNumber(cursor.getString(1));
		conus_block.setResolution(cursor.getInt(2));
		conus_block.setLatitude(cursor.getFloat(3));
		conus_block.setLongitude(cursor.getFloat(4));
		conus_block.setHemisphere(cursor.getInt(5));
		conus_block.setReceptionTime(cursor.getLong(6));
		conus_block.setRawText(cursor.getString(7));
		return conus_block;
	}

	public void delete(CONUSFilled conus_filled) {
		long id = conus_filled.getId();
		database.delete("conus_filled", "_id"
				+ " = " + id, null);
	}

	public int getCount() {
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM "
				+ "conus_filled" ,null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public long getOldestEntry() {
		String query = String.format("SELECT MIN(%s) FROM %s",
				"recept_time",
				"conus_filled");
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		long oldest_entry = cursor.getLong(0);
		cursor.close();
		return oldest_entry;
	}

	public long getLatestEntry() {
		String query = String.format("SELECT MAX(%s) FROM %s",
				"recept_time",
				"conus_filled");
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		long latest_entry = cursor.getLong(0);
		cursor.close();
		return latest_entry;
	}

	/**
	 * expired_time is in hours and reception times are in milliseconds. With current_time
	 * 10,000,000 and 2 hours, 7,200,000 is subtracted and rows at or before 2,800,000 are deleted.
	 * Returns the number of rows deleted.
	 */
	public int removeExpiredData(long current_time, long expired_time) {
		long expiration_time = current_time - (expired_time * 60L * 60L * 1000L);
		String where_clause = "recept_time" + " <= " + expiration_time;
		return database.delete("conus_filled", where_clause, null);
	}

	public ArrayList<CONUSFilled> getAllRowsColumns() {
		String query = String.format("SELECT * FROM %s ORDER BY %s DESC",
				"conus_filled",
				"recept_time");

		ArrayList<CONUSFilled> columns = new ArrayList<CONUSFilled>();
		Cursor cursor = database.rawQuery(query, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			columns.add(parseCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return columns;
	}

	/**
	 * The window is 60,000 ms and includes its start: current_time 100,000 keeps rows received at
	 * 40,000 or later, newest first.
	 */
	public ArrayList<CONUSFilled> getAllRowsColumnsForPast60Sec (long current_time) {
		String query = String.format("SELECT * FROM %s WHERE %s >= %s ORDER BY %s DESC",
				"conus_filled",
				"recept_time",
				current_time - 60000,
				"recept_time");

		ArrayList<CONUSFilled> rows = new ArrayList<CONUSFilled>();
		Cursor cursor = database.rawQuery(query, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			rows.add(parseCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return rows;
	}

	/**
	 * Rows are 1/15 degree apart, with 450 blocks per row below block 405000 and 225 above. 405000
	 * is 900 rows, so the switch sits at 900 / 15 = 60 degrees, where the upper rows start. Whole
	 * rows only: block 1000 gives row 2, 0.1333.
	 */
	private static float convertToLat (float blockNumber) {

		float lat;

		if (blockNumber < 405000){
			lat =(float) Math.floor(blockNumber/450) * ((float) 1/(float) 15) ;
		} else {
			lat =60 + (float) Math.floor((blockNumber - 405000)/225) * ((float) 1/(float) 15) ;
		}

		return lat;
	}

	/**
	 * Below block 405000 each row holds 450 blocks of 0.8 degrees, and above it 225 blocks of 1.6
	 * degrees, so a row spans 360 degrees either way. Block 1000 gives 1000 % 450 = 100, so 80.0;
	 * block 300 gives 240, which wraps to -120.
	 */
	private static float convertToLon (float blockNumber) {

		float lon;

		if (blockNumber < 405000){
			lon = (blockNumber % 450) * (float) 0.8 ;
		} else {
			lon = (blockNumber % 225) * (float) 1.6 ;
		}

		if (lon >= 180) {
			lon = lon - 360 ;
		}

		return lon;
	}
}
