package com.talnebex.go.adsb.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.location.Location;

import com.talnebex.go.adsb.sqlite.Database;
import com.talnebex.go.adsb.sqlite.tables.Traffic;
import com.talnebex.go.util.CrashlyticsUtil;

import java.util.ArrayList;

/**
 * DAO for the "traffic" table. It holds one row per report, so an address can have many rows.
 */
public class TrafficDAO {
	
	/** Database opener & closer object. **/
	private Database db_helper;

	/** Database object reference. **/
	private SQLiteDatabase database;

	protected TrafficDAO(Context context){
		db_helper = new Database(context);
	}
	
	/**
	 * A locked database gets one close-and-retry. Any other SQLException is only logged, which
	 * leaves database as it was, possibly null.
	 */
	protected void open(){
		try {
			if(database == null || !database.isOpen())
				database = db_helper.getWritableDatabase();
		} catch (SQLiteDatabaseLockedException e) {
			close();
			database = db_helper.getWritableDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	protected void close(){
		db_helper.close();
	}
	
	/**
	 * If it exists then it updates its values otherwise it inserts the data.
	 * @param address Plane address.
	 * @param callSign Call sign of the plane. Or tail number.
	 * @param location Location of the plane.
	 * @param transmitTime Time stamp stored as the reception time.
	 * @return true if the data was stored.
	 */
	public boolean create(int address, String callSign, Location location, long transmitTime){
		try
        {
            ContentValues values = new ContentValues();
            values.put( "address" , address );
            values.put( "call_id" , callSign );
            values.put( "latitude" , location.getLatitude() );
            values.put( "longitude" , location.getLongitude() );
            values.put( "altitude" , location.getAltitude() );
            values.put( "bearing" , location.getBearing() );
            values.put( "speed" , location.getSpeed() );
            values.put( "recept_time" , transmitTime );

            try{
            	database.insertWithOnConflict("traffic", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch(SQLiteConstraintException e){
            	return false;
            }
        }
        catch ( Exception e ){
            e.printStackTrace();
            return false;
        }
		
		return true;
	}

	/**
     * @return Number of rows in the DB.
     */
    public int getCount(){
    	int ret = 0;
    	
    	Cursor cursor = null;

    	try {
			cursor = database.rawQuery("SELECT COUNT(*) FROM traffic", null);
			cursor.moveToFirst();
			
			ret = cursor.getInt( 0 );
    	} catch (Exception e) {
			CrashlyticsUtil.logException(e);
		}
		finally{
			if(cursor != null)
				cursor.close();
		}
		
		return ret;
    }
    
    /**
     * @return Number of planes transmitting.
     */
    public int getCountPlanes(){
    	int ret = 0;

    	Cursor cursor = null;

    	try {
			cursor = database.rawQuery("SELECT COUNT(distinct address) FROM traffic", null);
			cursor.moveToFirst();
			
			ret = cursor.getInt( 0 );
    	} catch (Exception e) {
			CrashlyticsUtil.logException(e);
		}
		finally{
			if(cursor != null)
				cursor.close();
		}
		
		return ret;
    }
	
	/**
     * Delete entries where the reception time is earlier than "now" variable minus "valid" variable. 
     * @param now Present time.
     * @param valid Number of validation hours.
     * @return Number of entries deleted.
     */
    public int removeExpiredData(long now, long valid){
    	// valid is in hours. For example, valid = 3 deletes rows with recept_time <= now -
    	// 10,800,000.
    	long diff = now - valid * 60 * 60 * 1000;
    	
    	int ret = 0;
    	try {
    		ret = database.delete("traffic", "recept_time <= " + diff, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return ret;
    }
    
    /**
     * @return All the traffic rows in the database for the specified address.
     */
    public Traffic getAllRowsColumnsFor(int address){

    	// Rows come oldest first, so locations is in time order and callSign and lastUpdate end up
    	// holding the newest row's values.
    	String query = String.format("SELECT %s,%s,%s,%s,%s,%s,%s,%s FROM %s WHERE %s = '%s' ORDER BY %s,%s ASC",
				    		"address", "call_id", "latitude", "longitude", "altitude", "bearing", "speed", "recept_time",
				    		"traffic", "address", address, "address", "recept_time");
		Traffic ret = new Traffic(address);
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(query, null);
			
			cursor.moveToFirst();
			// No rows returns null. A query error instead returns the empty Traffic built above.
			if (cursor.isAfterLast())
				return null;
			
			while (!cursor.isAfterLast()) {
				ret.callSign = cursor.getString(1);

				Location loc = new Location("");
				loc.setLatitude(cursor.getDouble(2));
				loc.setLongitude(cursor.getDouble(3));
				// Altitude, bearing and speed are read back as ints, so fractional parts are
				// dropped.
				loc.setAltitude(cursor.getInt(4));
				loc.setBearing(cursor.getInt(5));
				loc.setSpeed(cursor.getInt(6));

				ret.locations.add(loc);

				ret.lastUpdate = cursor.getLong(7);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			CrashlyticsUtil.logException(e);
		}
		finally{
			if(cursor != null)
				cursor.close();
		}

		return ret;
    }
    
    /**
     * @return An ArrayList of Traffics representing all of the rows and columns of the traffic table.
     */
    public ArrayList<Traffic> getAllRowsColumns(){

    	ArrayList<Traffic> ret = new ArrayList<Traffic>();
		String query = String.format("SELECT %s,%s,%s,%s,%s,%s,%s,%s FROM %s ORDER BY %s,%s ASC",
							"address", "call_id", "latitude", "longitude", "altitude", "bearing", "speed", "recept_time",
							"traffic", "address", "recept_time");

		Cursor cursor = null;

		try {
			cursor = database.rawQuery(query, null);
			cursor.moveToFirst();

			// This grouping relies on the ORDER BY address: each address must form one contiguous
			// run so that it gets exactly one Traffic. Traffic(0) is only a placeholder until the
			// first row.
			Traffic trf = new Traffic(0);
			int curr_address = -1;

			while (!cursor.isAfterLast()) {
				int address = cursor.getInt(0);

				// If the address is different than that the current address being iterated,
				// create a new Traffic for this address.
				if (address != curr_address) {
					curr_address = address;
					trf = new Traffic(address);
					ret.add(trf);
				}

				trf.callSign = cursor.getString(1);

				Location loc = new Location("");
				loc.setLatitude(cursor.getDouble(2));
				loc.setLongitude(cursor.getDouble(3));
				loc.setAltitude(cursor.getInt(4));
				loc.setBearing(cursor.getInt(5));
				loc.setSpeed(cursor.getInt(6));

				trf.locations.add(loc);
				trf.lastUpdate = cursor.getLong(7);

				cursor.moveToNext();
			}

			cursor.close();

		} catch (SQLException e) {
			CrashlyticsUtil.logException(e);
		} catch (Exception e) {
			CrashlyticsUtil.logException(e);
		}
		finally{
			if(cursor != null)
				cursor.close();
		}

		return ret;
    }
    
    /** 
     * Deletes the traffic of every plane not received in the last 20 seconds.
     */
    public void purgeOldTraffic(){
    	try{
        	String query = "delete from traffic where address in (select address from traffic group by address having max(recept_time) < "
					+ (System.currentTimeMillis() - 20000L) + ")";

        	database.execSQL(query);
    	}
    	catch(SQLException e){
    		CrashlyticsUtil.logException(e);
    	} catch (Exception e){
    		CrashlyticsUtil.logException(e);
    	}
    }
}
