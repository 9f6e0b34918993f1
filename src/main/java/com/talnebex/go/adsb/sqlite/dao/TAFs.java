/*
 * Stores raw TAF text reports in the "tafs" table of a Database helper and reads them back as TAF
 * objects. Every method except close() uses the database field set by open(), so open() must be
 * called first. create(String, long) asks contains() whether to skip the text, cuts the airport id
 * and report time out of it, looks up the airport's coordinates through DataSource, inserts the
 * row and reads it back through parseCursor(). The other methods count, bound, expire, delete and
 * list the stored rows.
 */
package com.talnebex.go.adsb.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talnebex.go.DataSource;
import com.talnebex.go.adsb.sqlite.Database;
import com.talnebex.go.adsb.sqlite.tables.TAF;

import java.util.ArrayList;

public class TAFs {
	
	/** Database opener & closer object. **/
	private Database db_helper;

	/** Database object reference. **/
	private SQLiteDatabase database;

	/**
	 * The order of these columns matches the positions parseCursor() reads, 0 to 6.
	 */
	private String[] all_columns = { "_id", "ap_id", "latitude", "longitude", "report_time",
			"recept_time", "raw_text" };

	protected TAFs(Context context){
		db_helper = new Database(context);
	}
	
	/**
	 * A new handle is obtained only when none exists yet or the previous one was closed, so
	 * repeated calls reuse the same handle.
	 */
	protected void open() throws SQLException{
		if(database == null || !database.isOpen())
			database = db_helper.getWritableDatabase();
	}
	
	protected void close(){
		db_helper.close();
	}
	
	public TAF create(String text, long receptionTime) {
		// contains() also returns true for text that has neither prefix, so such text returns null
		// here.
		if(contains(text))
			return null;
		
		ContentValues values = new ContentValues();
		Cursor cursor = null;
		TAF TAF = null;

		try {
			// With the "TAF " prefix the airport id is characters 4 to 7 and the report time is
			// characters 9 to 14 of the whole text. For example, "TAF KXYZ 121130Z" gives "KXYZ"
			// and "121130".
			if (text.startsWith("TAF ")) {
				values.put("ap_id", text.substring(4, 8));
				values.put("report_time", text.substring(4).substring(5, 11));
			} else if (text.startsWith("TAF.")) {
				values.put("ap_id", text.substring(8, 12));
				values.put("report_time", text.substring(8).substring(5, 11));
			} else {
				return null;
			}

			// If no airport matches the id, the method returns null without inserting a row.
			// Columns 4 and 5 of the first matching row are parsed as latitude and longitude, and
			// a parse failure ends in the generic catch, which returns null.
			ArrayList<String[]> rows = DataSource.queryForAirportFull("id:" + values.getAsString("ap_id"));
			if (rows.size() == 0)
				return null;

			double latitude = Double.parseDouble(rows.get(0)[4]);
			double longitude = Double.parseDouble(rows.get(0)[5]);
			values.put("latitude", latitude);
			values.put("longitude", longitude);
			values.put("recept_time", receptionTime);
			values.put("raw_text", text);
			
			long insertId = database.insert("tafs", null, values);

			// The new row is read back by its id so that the returned TAF carries the stored _id.
			cursor = database.query("tafs", all_columns, "_id = " + insertId,
					null, null, null, null);
			cursor.moveToFirst();

			TAF = parseCursor(cursor);
		} catch (StringIndexOutOfBoundsException e) {
			// A "TAF " text that is too short to slice makes contains() return false, and the same
			// slicing then throws here, so the result is null.
			return null;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}

		return TAF;
	}
	
	/**
     * @param data TAF to insert into the database.
     * @return Always true.
     */
	public boolean create(TAF data){
		// No duplicate check and no airport lookup are done here; the fields are copied as they
		// are from the given object.
		ContentValues values = new ContentValues();
		values.put("ap_id", data.getAirportId());
		values.put("latitude", data.getLatitude());
		values.put("longitude", data.getLongitude());
		values.put("report_time", data.getReportTime());
		values.put("recept_time", "TODO");
		values.put("raw_text", data.getRawText());
		
		database.insert("tafs", null, values);
		return true;
	}

	private boolean contains(String text) {
		String ap_id, report_time;

		try {
			// contains() uses the same slicing as create(). A "TAF." text must be longer than 19
			// characters, or it is treated as already present.
			if (text.startsWith("TAF ")) {
				ap_id = text.substring(4, 8);
				report_time = text.substring(4).substring(5, 11);
			} else if (text.startsWith("TAF.") && text.length()>19) {
				ap_id = text.substring(8, 12);
				report_time = text.substring(8).substring(5, 11);
			} else {
				return true;
			}
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			// A slicing failure reports the text as absent, which leaves it to create() to reject
			// it.
			return false;
		}
		
		String query = String.format("SELECT %s, %s, %s FROM %s WHERE %s = ? AND %s = ?"
				,"ap_id", "report_time", "raw_text", "tafs", "ap_id", "report_time");

		Cursor cursor = database.rawQuery(query, new String[] { ap_id, report_time });
		boolean rec_exists = false;

		try {
			// moveToFirst() returns false when no row has this airport and report time.
			rec_exists = cursor.moveToFirst();
		} catch (Exception e) {
			if(cursor != null)
				cursor.close();
		}

		// Every row with the same airport and report time is compared. Identical raw text counts
		// as a duplicate; different text for that key is stored as a new row.
		if (rec_exists) {
			do {
				if (text.equals(cursor.getString(2) /* raw_text */)) {
					cursor.close();
					return true;
				}
			} while (cursor.moveToNext());
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}

		cursor.close();
		return false;
	}
	
	/**
	 * Columns are read by position, so queries using SELECT * depend on the table's column order
	 * matching all_columns. If the cursor is not on a row, the exception is printed and a partly
	 * filled TAF is returned.
	 */
	private TAF parseCursor(Cursor cursor){
		TAF data = new TAF();
        try {
            data.setId( cursor.getLong(0) );
            data.setAirportId( cursor.getString(1) );
            data.setLatitude( cursor.getDouble(2) );
            data.setLongitude( cursor.getDouble(3) );
            data.setReportTime( cursor.getString(4) );
            data.setReceptionTime( cursor.getLong(5) );
            data.setRawText( cursor.getString(6) );
        }
        catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return data;
	}
	
	public void delete(TAF data){
    	long id = data.getId();
		database.delete("tafs", "_id = " + id, null);
	}
	
	public int getCount(){
		int ret = 0;
		// COUNT(*) always yields exactly one row, even when the table is empty.
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM tafs", null);
		cursor.moveToFirst();
		
		ret = cursor.getInt( 0 );
		cursor.close();
		
		return ret;
	}
	
	/**
     * @return Time stamp of the oldest entry.
     */
    public long getOldestEntry(){
    	long ret = 0;
    	String query = String.format("SELECT MIN(%s) FROM %s", "recept_time", "tafs");
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		
		ret = cursor.getLong( 0 );
		cursor.close();
		
		return ret;
    }
    
    /**
     * @return Time stamp of the latest entry.
     */
    public long getLatestEntry(){
    	long ret = 0;
    	String query = String.format("SELECT MAX(%s) FROM %s", "recept_time", "tafs");
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		
		ret = cursor.getLong( 0 );
		cursor.close();
		
		return ret;
    }
    
    /**
     * Delete entries. where the reception time is earlier than "now" variable minus "valid" variable. 
     * @param now Present time.
     * @param valid Number of validation hours.
     * @return Number of entries deleted.
     */
    public int removeExpiredData(long now, long valid){
    	// valid is in hours and is converted to milliseconds as valid × 3,600,000. For now =
    	// 10,000,000 and valid = 1, rows with recept_time <= 6,400,000 are deleted.
    	return database.delete("tafs", "recept_time <= " + (now - valid * 60 * 60 * 1000), null);
    }
    
    /**
     * @return An ArrayList of TAFs representing all of the rows of the given airport.
     */
    public ArrayList<TAF> getAllRowsColumnsFor(String ap_id){

    	ArrayList<TAF> ret = new ArrayList<TAF>();
		// The rows for one airport are returned with the largest report_time value first.
		String query = String.format("SELECT * FROM %s WHERE %s = ? ORDER BY %s DESC", "tafs", "ap_id", "report_time");
		Cursor cursor = database.rawQuery(query, new String[] { ap_id });
		// On an empty result the cursor is already past the last row, so the loop is skipped and
		// an empty list is returned.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			ret.add( parseCursor(cursor) );
			cursor.moveToNext();
		}
		cursor.close();
		
		return ret;
    }
    
    /**
     * @return An ArrayList of TAFs representing all of the rows and columns of the database.
     */
    public ArrayList<TAF> getAllRowsColumns(){

    	ArrayList<TAF> ret = new ArrayList<TAF>();
		String query = String.format("SELECT * FROM %s ORDER BY %s DESC", "tafs", "report_time");
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			ret.add( parseCursor(cursor) );
			cursor.moveToNext();
		}
		cursor.close();
		
		return ret;
    }
}
