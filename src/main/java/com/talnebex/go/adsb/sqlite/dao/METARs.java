/*
 * Stores METAR report texts in the metars table together with the reporting airport's position.
 * create(String, long) skips text that contains finds already stored, cuts the airport id and
 * report time from fixed positions, looks the airport up through DataSource, inserts the row and
 * reads it back as a METAR. open must run before the other methods, since every query goes through
 * the handle it sets. The remaining methods count, list, delete and expire rows, and several of
 * them catch database errors and return 0 or an empty list instead of throwing.
 */
package com.talnebex.go.adsb.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;

import com.talnebex.go.DataSource;
import com.talnebex.go.adsb.sqlite.Database;
import com.talnebex.go.adsb.sqlite.tables.METAR;

import java.util.ArrayList;

public class METARs {

	// Database fields
	private SQLiteDatabase database;
	private Database db_helper;
	/**
	 * Listed in the order parseCursor reads by index, for the read-back query in create.
	 */
	private String[] all_columns = {"_id",
			"ap_id",
			"latitude",
			"longitude",
			"report_time",
			"recept_time",
			"raw_text"};

	protected METARs(Context context) {
		db_helper = new Database(context);
	}

	protected void open() throws SQLException {
		if (database == null || !database.isOpen()) {
			database = db_helper.getWritableDatabase();
		}
	}

	protected void close() {
		db_helper.close();
	}

	/**
	 * Returns null when the text is already stored, the airport is unknown, the lookup or parsing
	 * throws, or the new row can't be read back. The airport id is cut from characters 6 to 9 and
	 * the report time from 11 to 16, so "METAR KXYZ 121853Z ..." gives KXYZ and 121853.
	 */
	public METAR create(String raw_text, long reception_time) {
		if (contains(raw_text)) {
			return null;
		}
		ContentValues values = new ContentValues();
		// This cut sits outside the try, so a text shorter than ten characters throws
		// StringIndexOutOfBoundsException to the caller.
		values.put("ap_id", raw_text.substring(6, 10));
		double latitude, longitude;

		try {
			// Only the first matching airport is used, with its fields 4 and 5 parsed as latitude
			// and longitude. A parse failure is caught below and returns null.
			ArrayList<String[]> airport = DataSource.queryForAirportFull("id:" + raw_text.substring(6, 10));

			if(airport.size() != 0) {
				latitude = Double.parseDouble(airport.get(0)[4]);
				longitude = Double.parseDouble(airport.get(0)[5]);
				values.put("latitude", latitude);
				values.put("longitude", longitude);
				values.put("report_time", raw_text.substring(11, 17));
				values.put("recept_time", reception_time);
				values.put("raw_text", raw_text);
			} else {
				return null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		long insertId = database.insert("metars", null, values);
		Cursor cursor = database.query("metars", all_columns,
				"_id" + " = " + insertId, null, null, null, null);
		if(!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		METAR metar = parseCursor(cursor);
		cursor.close();
		return metar;
	}

	/**
	 * With CONFLICT_IGNORE, a clash with a table constraint skips the row without an exception, so
	 * true comes back for stored and skipped rows alike. false comes back only after an
	 * SQLiteException.
	 */
	public boolean create(METAR metar) {
		ContentValues values = new ContentValues();
		values.put("ap_id", metar.getAirportId());
		values.put("latitude", metar.getLatitude());
		values.put("longitude", metar.getLongitude());
		values.put("report_time", metar.getReportTime());
		values.put("recept_time", "TODO");
		values.put("raw_text", metar.getRawText());

		try {
			database.insertWithOnConflict("metars", null,
					values, SQLiteDatabase.CONFLICT_IGNORE);
			return true;
		} catch (SQLiteException e) {
			return false;
		}
	}
	/**
	 * Every row with the same airport and report time is compared. Texts too short to cut return
	 * false from the catch.
	 */
	private boolean contains(String raw_text) {
		if(raw_text.equals("") || raw_text.length() < 6) {
			return false;
		}

		Cursor rs = null;
		try {
			String query = String.format("SELECT %s, %s, %s FROM %s WHERE %s = ? AND %s = ?",
					"ap_id",
					"report_time",
					"raw_text",
					"metars",
					"ap_id",
					"report_time");
			// The query narrows by airport id and report time, both bound as arguments, and the
			// loop then compares the whole text of each match.
			rs = database.rawQuery(query, new String[]{raw_text.substring(6, 10), raw_text.substring(11, 17)});
			if (!rs.moveToFirst()) {
				rs.close();
				return false;
			}
			do {
				if (raw_text.equals(rs.getString(2))) {
					rs.close();
					return true;
				}
			} while (rs.moveToNext());
			rs.close();
			return false;
		} catch (SQLException e) {
			e.printStackTrace();
			if (rs != null) {
				rs.close();
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			if (rs != null) {
				rs.close();
			}
			return false;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}
	/**
	 * Reads by position, so it relies on the all_columns order, which SELECT * must also yield.
	 */
	private METAR parseCursor(Cursor cursor) {
		METAR metar = new METAR();
		metar.setId(cursor.getLong(0));
		metar.setAirportId(cursor.getString(1));
		metar.setLatitude(cursor.getDouble(2));
		metar.setLongitude(cursor.getDouble(3));
		metar.setReportTime(cursor.getString(4));
		metar.setReceptionTime(cursor.getLong(5));
		metar.setRawText(cursor.getString(6));
		return metar;
	}
	public void delete(METAR metar) {
		long id = metar.getId();
		database.delete("metars", "_id" + " = " + id, null);
	}
	public int getCount() {
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + "metars", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	public long getOldestEntry() {
		String query = String.format("SELECT MIN(%s) FROM %s",
				"recept_time",
				"metars");
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		long oldest_entry = cursor.getLong(0);
		cursor.close();
		return oldest_entry;
	}
	/**
	 * Returns 0 instead of throwing when the query fails with an SQLException.
	 */
	public long getLatestEntry() {
		String query = String.format("SELECT MAX(%s) FROM %s",
				"recept_time",
				"metars");
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(query, null);
			cursor.moveToFirst();
			long latest_entry = cursor.getLong(0);
			if(cursor != null) {
				cursor.close();
			}
			return latest_entry;
		} catch (SQLException e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * expired_time counts hours: 1 hour takes 3,600,000 ms off current_time, and rows at or before
	 * that moment are deleted. A locked database gives 0 deleted rather than an exception.
	 */
	public int removeExpiredData(long current_time, long expired_time) {
		long expiration_time = current_time - (expired_time * 60L * 60L * 1000L);
		String where_clause = "recept_time" + " <= " + expiration_time;
		try {
			return database.delete("metars", where_clause, null);
		} catch (SQLiteDatabaseLockedException e) {
			return 0;
		}
	}
	/**
	 * Rows for one airport, latest report_time first. An SQLException returns the list as filled
	 * so far.
	 */
	public ArrayList<METAR> getAllRowsColumnsFor(String airport_id) {
		ArrayList<METAR> metars = new ArrayList<METAR>();
		String query = String.format("SELECT * FROM %s WHERE %s = ? ORDER BY %s DESC",
				"metars",
				"ap_id",
				"report_time");
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(query, new String[]{airport_id});
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				metars.add(parseCursor(cursor));
				cursor.moveToNext();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return metars;
	}
	/**
	 * Because of the NullPointerException catch, a call before open, with no handle set, returns
	 * an empty list instead of failing.
	 */
	public ArrayList<METAR> getAllRowsColumns() {
		ArrayList<METAR> columns = new ArrayList<METAR>();
		Cursor cursor = null;
		try {
			String query = String.format("SELECT * FROM %s ORDER BY %s DESC",
					"metars",
					"report_time");
			cursor = database.rawQuery(query, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				columns.add(parseCursor(cursor));
				cursor.moveToNext();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return columns;
	}
}
