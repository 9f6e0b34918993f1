/*
 * Stores NOTAM texts in the notams table, tagged as D, FDC or NOTAM from the prefix of each text.
 * create first asks contains whether the text is stored, then cuts the airport id and report time
 * at offsets that depend on the prefix, adds the airport's position from DataSource, inserts the
 * row and reads it back. contains repeats the same prefix rules, so offsets changed in one place
 * must change in the other. open must run before the other methods; counts, listings and expiry
 * either take a type filter or work on the whole table.
 */
package com.talnebex.go.adsb.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.talnebex.go.DataSource;
import com.talnebex.go.adsb.sqlite.Database;
import com.talnebex.go.adsb.sqlite.tables.NOTAM;

import java.util.ArrayList;

public class NOTAMs {

	// Database fields
	private SQLiteDatabase database;
	private Database db_helper;
	/**
	 * The order matches the indices parseCursor reads, for the read-back query in create.
	 */
	private String[] all_columns = {"_id",
			"ap_id",
			"latitude",
			"longitude",
			"report_time",
			"recept_time",
			"type",
			"raw_text"};

	protected NOTAMs(Context context) {
		db_helper = new Database(context);
	}

	/**
	 * When the database is locked, open closes the helper and tries once more; a second failure is
	 * not caught and reaches the caller.
	 */
	protected void open() throws SQLException {
		try {
			if (database == null || !database.isOpen()) {
				database = db_helper.getWritableDatabase();
			}
		} catch (SQLiteDatabaseLockedException e) {
			db_helper.close();
			database = db_helper.getWritableDatabase();
		}
	}

	protected void close() {
		db_helper.close();
	}

	/**
	 * Offsets follow the prefix length. "NOTAM-D " is 8 characters, so the airport is at 8 to 11
	 * and the report time at 20 to 25, which needs 26 characters. "NOTAM-FDC " (10) gives 10 to 13
	 * and 22 to 27, and "NOTAM " (6) gives 6 to 9 and 22 to 27. Each length check covers the
	 * report time cut, the furthest one.
	 */
	public NOTAM create(String raw_text, long reception_time) {
		if (contains(raw_text)) {
			return null;
		}
		ContentValues values = new ContentValues();

		String airport_id;
		if (raw_text.startsWith("NOTAM-D ")) {
			if (raw_text.length() < 26) {
				return null;
			}
			airport_id = raw_text.substring(8, 12);
			values.put("type", "D");
			values.put("report_time", raw_text.substring(20, 26));
		} else if (raw_text.startsWith("NOTAM-FDC ")) {
			if (raw_text.length() < 28) {
				return null;
			}
			airport_id = raw_text.substring(10, 14);
			values.put("type", "FDC");
			values.put("report_time", raw_text.substring(22, 28));
		} else if (raw_text.startsWith("NOTAM ")) {
			if (raw_text.length() < 28) {
				return null;
			}
			airport_id = raw_text.substring(6, 10);
			values.put("type", "NOTAM");
			values.put("report_time", raw_text.substring(22, 28));
		} else {
			// Only texts shorter than six characters reach this branch, since contains returns
			// true for longer texts with an unknown prefix.
			System.out.println("? NOTAM= " + raw_text); // DEBUG
			return null;
		}
		values.put("ap_id", airport_id);

		double latitude, longitude;
		try {
			// After a SQLException here nothing is stored and null is returned. A
			// NumberFormatException from the parse is not caught and reaches the caller.
			ArrayList<String[]> airport = DataSource.queryForAirportFull("id:" + airport_id);

			// Only the first airport row is used, with fields 4 and 5 as latitude and longitude;
			// an unknown airport stores nothing.
			if(airport.size() != 0) {
				latitude = Double.parseDouble(airport.get(0)[4]);
				longitude = Double.parseDouble(airport.get(0)[5]);
				values.put("latitude", latitude);
				values.put("longitude", longitude);
			} else {
				return null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}

		values.put("recept_time", reception_time);
		values.put("raw_text", raw_text);

		// The row is read back by its new id so that the returned NOTAM carries the stored _id.
		long insertId = database.insert("notams", null, values);

		Cursor cursor = database.query("notams", all_columns,
				"_id" + " = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		NOTAM notam = parseCursor(cursor);
		cursor.close();
		return notam;
	}
	/**
	 * A duplicate must match airport id, report time and type, and then the full text. Any
	 * exception, such as a cut past the end of a short text, returns false, which leaves create's
	 * length checks to reject the text.
	 */
	private boolean contains(String raw_text) {
		Cursor rs = null;
		try {
			if(raw_text.equals("") || raw_text.length() < 6) {
				return false;
			}
			String query;
			String airport_id, report_time, notam_type;

			if (raw_text.startsWith("NOTAM-D ")) {
				airport_id = raw_text.substring(8, 12);
				report_time = raw_text.substring(20, 26);
				notam_type = "D";
			} else if (raw_text.startsWith("NOTAM-FDC ")) {
				airport_id = raw_text.substring(10, 14);
				report_time = raw_text.substring(22, 28);
				notam_type = "FDC";
			} else if (raw_text.startsWith("NOTAM ")) {
				airport_id = raw_text.substring(6, 10);
				report_time = raw_text.substring(22, 28);
				notam_type = "NOTAM";
			} else {
				// Texts without a D, FDC or NOTAM prefix count as already stored, so create returns
				// null for them.
				return true;
			}
			query = String.format("SELECT %s, %s, %s FROM %s WHERE %s = ? AND %s = ? AND %s = ?",
					"ap_id",
					"report_time",
					"raw_text",
					"notams",
					"ap_id",
					"report_time",
					"type");

			rs = database.rawQuery(query, new String[]{airport_id, report_time, notam_type});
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
		} catch (Exception e){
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
	 * Reads by position in all_columns order, which SELECT * must also give.
	 */
	private NOTAM parseCursor(Cursor cursor) {
		NOTAM notam = new NOTAM();
		notam.setId(cursor.getLong(0));
		notam.setAirportId(cursor.getString(1));
		notam.setLatitude(cursor.getDouble(2));
		notam.setLongitude(cursor.getDouble(3));
		notam.setReportTime(cursor.getString(4));
		notam.setReceptionTime(cursor.getLong(5));
		notam.setType(cursor.getString(6));
		notam.setRawText(cursor.getString(7));
		return notam;
	}
	public void delete(NOTAM notam) {
		long id = notam.getId();
		database.delete("notams", "_id" + " = " + id, null);
	}
	@SuppressWarnings("unused")
	private int getCount() {
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + "notams" ,null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	/**
	 * type is quoted into the statement; create stores only D, FDC or NOTAM.
	 */
	public int getCount(String type) {
		String query = String.format("SELECT COUNT(*) FROM %s WHERE %s = '%s'",
				"notams",
				"type", type);
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	/**
	 * The latest reception time among rows of one type.
	 */
	public long getLatestEntry(String type) {
		String query = String.format("SELECT MAX(%s) FROM %s WHERE %s = '%s'",
				"recept_time",
				"notams",
				"type", type);
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		long latest_entry = cursor.getLong(0);
		cursor.close();
		return latest_entry;
	}
	/**
	 * expired_time counts hours: 3 hours is 10,800,000 ms before current_time, and rows at or
	 * before that moment are deleted. Unlike in open, a locked database is not caught here.
	 */
	public int removeExpiredData(long current_time, long expired_time) {
		long expiration_time = current_time - (expired_time * 60L * 60L * 1000L);
		String where_clause = "recept_time" + " <= " + expiration_time;
		return database.delete("notams", where_clause, null);
	}
	/**
	 * Both filters are bound as arguments, and rows come with the latest report_time first.
	 */
	public ArrayList<NOTAM> getAllRowsColumnsFor(String airport_id, String type) {
		ArrayList<NOTAM> notams = new ArrayList<NOTAM>();
		String query = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? ORDER BY %s DESC",
				"notams",
				"ap_id",
				"type",
				"report_time");
		Cursor cursor = database.rawQuery(query, new String[]{airport_id, type});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			notams.add(parseCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return notams;
	}
	/**
	 * Same ordering as above, for every airport of one type.
	 */
	public ArrayList<NOTAM> getAllRowsColumns(String type) {
		ArrayList<NOTAM> columns = new ArrayList<NOTAM>();
		String query = String.format("SELECT * FROM %s WHERE %s = '%s' ORDER BY %s DESC",
				"notams",
				"type", type,
				"report_time");
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			columns.add(parseCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return columns;
	}
}
