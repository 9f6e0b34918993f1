/*
 * Keeps tower positions in the "tower" table of a Database helper. create() adds a row only when
 * contains() finds no row with the same latitude and longitude, then reads the inserted row back
 * into a Tower through parseCursor(). removeExpiredData() deletes rows by reception age and
 * getCount() reports the row count. open() must be called before the other methods.
 */
package com.talnebex.go.adsb.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.talnebex.go.adsb.parse.Tower;
import com.talnebex.go.adsb.sqlite.Database;
import com.talnebex.go.util.CrashlyticsUtil;

public class TowerDAO {

	/** Database opener & closer object. **/
	private Database db_helper;

	/** Database object reference. **/
	private SQLiteDatabase database;

	/**
	 * parseCursor() reads positions 1 to 3 of these columns, so _id is never copied into a Tower.
	 */
	private String[] all_columns = { "_id", "latitude", "longitude", "recept_time" };

	protected TowerDAO(Context context) {
		db_helper = new Database(context);
	}

	protected void open() throws SQLException {
		try {
			if (database == null || !database.isOpen())
				database = db_helper.getWritableDatabase();
		} catch (SQLiteDatabaseLockedException e) {
			// If the database is locked, the helper is closed and opened again once, and a second
			// failure propagates to the caller.
			close();
			database = db_helper.getWritableDatabase();
		}
	}

	protected void close() {
		db_helper.close();
	}

	public Tower create(Tower data, long receptionTime) {
		long insertId;
		Cursor cursor = null;

		try {
			// A position that is already stored returns null. Because contains() returns false on
			// any query error, the insert still goes ahead in that case.
			if (contains(data))
				return null;

			ContentValues values = new ContentValues();
			values.put("latitude", data.getLatitude());
			values.put("longitude", data.getLongitude());
			values.put("recept_time", receptionTime);
			// With CONFLICT_REPLACE, a row that breaks a table constraint replaces the existing
			// row. If the insert fails, the lookup by id finds nothing and null is returned.
			insertId = database.insertWithOnConflict("tower", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);

			// To show the created data
			cursor = database.query("tower", all_columns, "_id = " + insertId,
					null, null, null, null);

			if (!cursor.moveToFirst())
				return null;
			
			Tower ret = parseCursor(cursor);
			
			cursor.close();
			
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null)
				cursor.close();
		}
		
		return null;
	}

	/**
	 * @param data
	 *            Tower received from ADS-B.
	 * @return true if the database already contains a tower at the same position.
	 */
	private boolean contains(Tower data) {
		Cursor cursor = null;

		try {
			// The coordinates are formatted into the SQL as quoted literals instead of being bound
			// as arguments.
			String query = String.format("SELECT %s,%s,%s FROM %s WHERE %s = '%s' AND %s = '%s'",
					"latitude", "longitude", "recept_time", "tower", "latitude", data.getLatitude(),
					"longitude", data.getLongitude());
			cursor = database.rawQuery(query, null);
			if (!cursor.moveToFirst()) {
				cursor.close();
				return false;
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally{
			if(cursor != null)
				cursor.close();
		}

		// This is reached only when at least one matching row exists; the finally block closes the
		// cursor before the return.
		return true;
	}

	/**
	 * @return Number of rows in the DB.
	 */
	public int getCount(){
		int ret = 0;
		
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT COUNT(*) FROM tower", null);
			cursor.moveToFirst();
			
			ret = cursor.getInt( 0 );
		} catch (Exception e) {
			// On any error the exception is logged and the count stays 0.
			CrashlyticsUtil.logException(e);
		}
		finally{
			if(cursor != null)
				cursor.close();
		}
		
		return ret;
	}
	
	/**
     * Delete entries. where the reception time is earlier than "now" variable minus "valid" variable. 
     * @param now Present time.
     * @param valid Number of validation hours.
     * @return Number of entries deleted.
     */
    public int removeExpiredData(long now, long valid){
    	// The cutoff is now minus valid hours in milliseconds. For now = 10,000,000 and valid = 2,
    	// the cutoff is 2,800,000.
    	long diff = now - valid * 60 * 60 * 1000;
    	
    	int ret = 0;
    	try {
    		ret = database.delete("tower", "recept_time <= " + diff, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return ret;
    }
    
    private Tower parseCursor(Cursor cursor){
    	Tower tower = new Tower( cursor.getDouble(1), cursor.getDouble(2) );
    	tower.setReceptionTime( cursor.getLong(3) );
        
        return tower;
    }
}
