/*
 * Provides read-only lookups into one airports SQLite database: airports with their runways,
 * frequencies, FBOs, remarks and procedures, plus navaids (VOR/NDB and intersection fixes),
 * airways and SID/STAR routes. Every public query first calls open(), which reuses the shared
 * static handle or opens the file lazily, falling back to the newest Airports_<number>.sqlite
 * found next to the download location. Each query binds its arguments to a rawQuery, converts the
 * cursor rows into String arrays or navigation objects through the private cursorTo* helpers, and
 * closes the cursor. Several airport searches also read the PERSIST_MINRUNWAY preference to filter
 * by runway length. setFile and close change the shared file and handle that every other method
 * relies on.
 */
package com.talnebex.go;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.talnebex.go.airports.structs.FBO;
import com.talnebex.go.airports.structs.Frequency;
import com.talnebex.go.airports.structs.Georeference;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.airports.structs.Runway;
import com.talnebex.go.appInitialization.Initialization;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.maps.navaid.Airport;
import com.talnebex.go.maps.navaid.Airway;
import com.talnebex.go.maps.navaid.AirwayInterface;
import com.talnebex.go.maps.navaid.Inter;
import com.talnebex.go.maps.navaid.Navaid;
import com.talnebex.go.maps.navaid.SidStar;
import com.talnebex.go.maps.navaid.SidStarInterface;
import com.talnebex.go.maps.navaid.VORNDB;
import com.talnebex.go.maps.overlays.airports.AirportsLayerObject;
import com.talnebex.go.util.CTToast;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DataSource {

	/**
	 * SQLite file to open; when it is null or no longer exists, open() replaces it with the result
	 * of getDatafile().
	 */
	private static File file;
	/**
	 * Single handle shared by every query in the class; close() sets it back to null so open()
	 * knows it must reopen.
	 */
	private static SQLiteDatabase database;

	/**
	 * Closes the current handle first, because open() does nothing while a handle is open. If
	 * sqliteFile does not exist, open() falls back to getDatafile() and overwrites it.
	 */
	public static void setFile(File sqliteFile)
	{
		if(isOpen())
			close();
		file=sqliteFile;
		open();
	}

	public static SQLiteDatabase getDatabase() {
		return database;
	}
	/**
	 * Replaces the handle directly and leaves file untouched; open() keeps using this handle for
	 * as long as it reports open.
	 */
	public static void setDatabase(SQLiteDatabase database) {
		DataSource.database = database;
	}

	/**
	 * Does nothing when the handle is already open, so callers can invoke it before every query.
	 * If no usable file is found, the SQLException from getDatafile is swallowed and database
	 * keeps its old value, which may be null.
	 */
	private static void open() throws SQLException {
		if (database == null || !database.isOpen()) {
			if(file==null || !file.exists())
				try{
					file = getDatafile();
				} catch (SQLException e) {
					return;
				}

			// Opened read-only and with NO_LOCALIZED_COLLATORS, so no locale collator is set up
			// and no write is ever attempted through this handle.
			database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
		}
	}

	/**
	 * releaseMemory asks SQLite to free cached heap once the handle is gone; nulling the field
	 * makes isOpen() false and lets the next open() reopen.
	 */
	public static void close() {
		if (database != null && isOpen()) {
			database.close();
			database = null;
			SQLiteDatabase.releaseMemory();
		}
	}

	public static boolean isOpen() {
		return (database != null && database.isOpen());
	}

	public static boolean isClosed() {
		return (database == null || !database.isOpen());
	}

	/**
	 * Reads the first four columns by position, so callers must select airport_id, name, state and
	 * city_name in exactly that order.
	 */
	private static String[] cursorToString(Cursor cursor) {
		return new String[] { cursor.getString(0), cursor.getString(1),
		cursor.getString(2), cursor.getString(3) };
	}

	/**
	 * Same positional contract as cursorToString, with latitude and longitude as columns five and
	 * six.
	 */
	private static String[] cursorToStringWithLocation(Cursor cursor) {
		return new String[] { cursor.getString(0), cursor.getString(1),
		cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)};
	}

	/**
	 * Expects seven columns in order: id, name, state, city, latitude, longitude and longest
	 * runway. point holds the search origin as decimal strings {lat, lon}. The distance from
	 * GPSData is rounded and appended as an eighth element, so 12.6 becomes "13".
	 */
	private static String[] cursorToAirportString(Cursor cursor, String[] point) {
		String airport_id = cursor.getString(0);
		String name = cursor.getString(1);
		String state = cursor.getString(2);
		String cityname = cursor.getString(3);
		String lat = cursor.getString(4);
		String lon = cursor.getString(5);
		String runway = cursor.getString(6);

		// Coordinates are parsed back from strings; a null latitude or longitude makes parseDouble
		// throw NullPointerException.
		double[] pnt = { Double.parseDouble(lat), Double.parseDouble(lon) };
		double airportDistance = GPSData.calculateDistanceBetweenTwoPoints(new double[] {
				Double.parseDouble(point[0]), Double.parseDouble(point[1]) }, pnt);

		return new String[] { airport_id, name, state, cityname, lat, lon, runway, String.valueOf(Math.round(airportDistance)) };
	}

	/**
	 * Reads columns by name, so the query's column order does not matter, but name, latitude,
	 * longitude and fix_type must all be selected. If the cursor is not on a row, the exception is
	 * logged and null is returned.
	 */
	private static VORNDB cursorToVORNDB(Cursor cursor) {
		VORNDB fix = null;

		try {
			fix = new VORNDB(cursor.getString(cursor.getColumnIndex("name")),
					cursor.getDouble(cursor.getColumnIndex("latitude")), cursor.getDouble(cursor.getColumnIndex("longitude")));
			fix.setVORNDBType(cursor.getString(cursor.getColumnIndex("fix_type")));
		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return fix;
	}

	/**
	 * Unlike cursorToVORNDB there is no catch here, so a cursor that is not on a row throws to the
	 * caller.
	 */
	private static Inter cursorToInter(Cursor cursor) {
		return new Inter(cursor.getString(cursor.getColumnIndex("name")), cursor.getDouble(cursor.getColumnIndex("latitude")),
				cursor.getDouble(cursor.getColumnIndex("longitude")));
	}

	/**
	 * The cursor plays no part; the Airway is built from the shared database and the navaid, which
	 * must implement AirwayInterface or the cast throws ClassCastException.
	 */
	private static Airway cursorToAirway(Navaid navigate) {
		return new Airway(database, (AirwayInterface) navigate);
	}

	/**
	 * The cursor passed in is still open; queryForNavaid does not close it after handing it over.
	 */
	private static SidStar cursorToSidStar(Navaid navigate, Cursor cursor) {
		return new SidStar(database, (SidStarInterface) navigate, cursor);
	}

	/**
	 * Both branches set coordinates. Only includeName reads the name column, so queries that call
	 * this with false do not need to select it.
	 */
	private static Airport cursorToAirport(Cursor cursor, boolean includeName) {
		Airport ae = new Airport(cursor.getString(cursor.getColumnIndex("airport_id")));

		if (includeName) {
			ae.setAirportName(cursor.getString(cursor.getColumnIndex("name")));
			ae.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			ae.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
		}
		else {
			ae.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			ae.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
		}
		return ae;
	}


	////////////////////////////////////
	////////////////////////////////////
	//Functions from file objects
	////////////////////////////////////
	////////////////////////////////////


	public static List<Procedure> proceduresForAirport(String airportId)
	{
		List<Procedure> procedures = new ArrayList<Procedure>();

		// Normalises the ID: upper-case, strip an "ID:" prefix, and prefix "K" to a three-letter
		// result, e.g. "id:teb" becomes "ID:TEB", then "TEB", then "KTEB". Input shorter than
		// three characters makes substring throw StringIndexOutOfBoundsException.
		airportId=airportId.toUpperCase();
		if(airportId.substring(0, 3).equalsIgnoreCase("id:")) {
			airportId=airportId.substring(3);
			if(airportId.length()==3)
				airportId="K" + airportId;
		}

		open();

		Cursor cursor = null;
		try
		{

			// Resolves airport_id to airport_key, then to procedure keys through
			// Procedure_Junction, and returns the matching procedures in ascending key order.
			cursor = database.rawQuery("SELECT * FROM Procedure WHERE Procedure.procedure_key IN (SELECT procedure_key FROM Procedure_Junction WHERE airport_key = (SELECT airport_key FROM airport WHERE airport_id = ?)) ORDER BY procedure_key ASC" , new String[] { airportId });

			// A new cursor starts before the first row, so each moveToNext moves to row i before
			// Procedure reads it.
			for(int i=0;i<cursor.getCount();i++)
			{
				cursor.moveToNext();
				procedures.add(new Procedure(cursor));
			}
		}
		finally
		{
			// There is no catch here, so a query failure reaches the caller, but only after the
			// cursor has been closed.
			if (cursor != null)
			cursor.close();
		}
		return procedures;
	}

	public static List<Georeference> georeferencesForProcedure(int procedureKey)
	{
		List<Georeference> georeferences = new ArrayList<Georeference>();

		open();

		Cursor cursor = null;
		try
		{


			cursor = database.rawQuery("SELECT * FROM Procedure_Georeference WHERE procedure_key = ?" , new String[] { String.valueOf(procedureKey) });

			for(int i=0;i<cursor.getCount();i++)
			{
				cursor.moveToNext();
				georeferences.add(new Georeference(cursor));
			}
		}
		catch (Exception e)
		{
			// Any failure returns the georeferences collected so far; finally still closes the
			// cursor.
			return georeferences;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return georeferences;
	}

	public static List<Runway> runwaysForAirport(String airportId)
	{
		List<Runway> runways = new ArrayList<Runway>();

		airportId=airportId.toUpperCase();
		if(airportId.substring(0, 3).equalsIgnoreCase("id:")) {
			airportId=airportId.substring(3);
			if(airportId.length()==3)
				airportId="K" + airportId;
		}

		open();

		Cursor cursor = null;
		try
		{


			// Runways come back shortest first.
			cursor = database.rawQuery("SELECT * FROM Runway WHERE airport_key = (SELECT airport_key FROM Airport WHERE airport_id = ?) ORDER BY length ASC" , new String[] { airportId });

			for(int i=0;i<cursor.getCount();i++)
			{
				cursor.moveToNext();
				Runway runway = new Runway(cursor);
				runways.add(runway);
			}
		}
		catch(SQLiteDatabaseCorruptException e)
		{
			e.printStackTrace();
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	finally
	{
		if (cursor != null)
			cursor.close();
	}
		return runways;
	}

	public static List<Frequency> frequenciesForAirport(String airportId)
	{
		List<Frequency> freqs = new ArrayList<Frequency>();

		airportId=airportId.toUpperCase();
		if(airportId.substring(0, 3).equalsIgnoreCase("id:")) {
			airportId=airportId.substring(3);
			if(airportId.length()==3)
				airportId="K" + airportId;
		}

		open();

		Cursor cursor = null;
		try
		{

			// No ORDER BY, so frequencies come back in whatever order SQLite produces.
			cursor = database.rawQuery("SELECT * FROM Frequency WHERE airport_key = (SELECT airport_key FROM Airport WHERE airport_id = ?)" , new String[] { airportId });

			for(int i=0;i<cursor.getCount();i++)
			{
				cursor.moveToNext();
				freqs.add(new Frequency(cursor));
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return freqs;
	}

	public static List<FBO> fbosForAirport(String airportId)
	{
		List<FBO> fbos = new ArrayList<FBO>();

		airportId=airportId.toUpperCase();
		if(airportId.substring(0, 3).equalsIgnoreCase("id:")) {
			airportId=airportId.substring(3);
			if(airportId.length()==3)
				airportId="K" + airportId;
		}

		open();

		Cursor cursor = null;
		try
		{


			cursor = database.rawQuery("SELECT * FROM FBO WHERE airport_key = (SELECT airport_key FROM Airport WHERE airport_id = ?)" , new String[] { airportId });

			for(int i=0;i<cursor.getCount();i++)
			{
				cursor.moveToNext();
				fbos.add(new FBO(cursor));
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return fbos;
	}

	public static List<String> remarksForAirport(String airportId)
	{
		List<String> comments = new ArrayList<String>();

		airportId=airportId.toUpperCase();
		if(airportId.substring(0, 3).equalsIgnoreCase("id:")) {
			airportId=airportId.substring(3);
			if(airportId.length()==3)
				airportId="K" + airportId;
		}


		open();

		Cursor cursor = null;
		try
		{
			// Only the comment text column is selected and returned.
			cursor = database.rawQuery("SELECT comment FROM Comment WHERE airport_key = (SELECT airport_key FROM Airport WHERE airport_id = ?)" , new String[] { airportId });

			for(int i=0;i<cursor.getCount();i++)
			{
				cursor.moveToNext();
				comments.add(cursor.getString(0));
			}
		}
		catch (SQLiteDiskIOException e) {
			e.printStackTrace();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return comments;
	}

	public static ArrayList<AirportsLayerObject> queryForAirportByRunwayLength()
	{
		ArrayList<AirportsLayerObject> retVal = new ArrayList<AirportsLayerObject>();

		// The minimum length defaults to 0 when the preference is unset, which lets any
		// non-negative runway length pass the filter.
		int runwayLength = Static.root.getter.getInt(Source.Pref.PERSIST_MINRUNWAY, 0);

		open();

		Cursor cursor = null;
		try
		{

			// DISTINCT over id and coordinates collapses an airport with several qualifying
			// runways into a single row.
			cursor = database.rawQuery("SELECT DISTINCT a.airport_id, latitude, longitude FROM Airport as a JOIN Runway as r " +
					"ON r.airport_key = a.airport_key WHERE r.length >= ?", new String[] { String.valueOf(runwayLength) });

			while(cursor.moveToNext())
			{
				String airportId = cursor.getString(cursor.getColumnIndex("airport_id"));
				double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));

				retVal.add(new AirportsLayerObject(airportId, latitude, longitude));
			}
		}
		catch (Exception e)
		{
			// Any exception is logged and the rows read before it are returned.
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return retVal;

	}

	public static ArrayList<String> queryAirports()
	{

		ArrayList<String> retval = new ArrayList<String>();
		Cursor cursor = null;
		int runwayLength = Static.root.getter.getInt(Source.Pref.PERSIST_MINRUNWAY, 0);
		open();

		try{
			// DISTINCT * also covers the runway columns, so an airport with two qualifying runways
			// that differ in any column contributes its id twice.
			cursor = database.rawQuery("SELECT DISTINCT * FROM Airport as a JOIN Runway as r " +
					"ON r.airport_key = a.airport_key WHERE r.length >= ?", new String[] { String.valueOf(runwayLength) });

			while(cursor.moveToNext())
			{
				retval.add(cursor.getString(cursor.getColumnIndex("airport_id")));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor!= null)
				cursor.close();
		}

		return retval;	
	}
	
	public static ArrayList<String[]> queryAirportsWithMinimumRunway(String fragment)
	{

	    // Fragments shorter than two characters return an empty list without touching the
	    // database.
	    if(fragment.length()<2)
	      return new ArrayList<String[]>();

	    ArrayList<String[]> retval = new ArrayList<String[]>();
	    Cursor cursor = null;
	    String length = String.valueOf(Static.root.getter.getInt(Source.Pref.PERSIST_MINRUNWAY, 0));

	    // The city is matched by prefix and the id and name by substring. For "tet", the city
	    // pattern is "TET%" and the id and name pattern is "%TET%". SQLite's LIKE is
	    // case-insensitive for ASCII letters.
	    String secondFragment = String.format("%s%%", fragment).toUpperCase();
	    String thirdFragment =String.format("%%%s%%", fragment).toUpperCase();

	    // Parameter order follows the placeholders: city prefix, id substring, name substring,
	    // then the minimum length.
	    String param[]=new String[] {secondFragment, String.format("%%%s%%", fragment).toUpperCase(), thirdFragment,
	        length};

	    try
	    {
	      open();

	      // GROUP BY a.airport_id leaves one row per airport however many runways qualify.
	      cursor = database.rawQuery("SELECT * FROM Runway as r join airport as a on a.airport_key = r.airport_key WHERE " +
	          "(city_name LIKE ? OR airport_id LIKE ? OR a.name LIKE ?) AND length >= ? group by a.airport_id", param);

	      // On an empty result, moveToFirst fails and isAfterLast is already true, so the loop
	      // body never runs.
	      cursor.moveToFirst();
	      while(!cursor.isAfterLast())
	      {
	        retval.add(new String[] { cursor.getString(cursor.getColumnIndex("airport_id")),
	            cursor.getString(cursor.getColumnIndex("name")),
	            cursor.getString(cursor.getColumnIndex("state")),
	            cursor.getString(cursor.getColumnIndex("city_name"))
	        });
	        cursor.moveToNext();
	      }
	      cursor.close();
	    } catch (Exception e) {
	      // Errors show a toast on Static.root and return whatever was collected.
	      CTToast.showStatusMessage(Static.root, "An unexpected error occurred");
	      e.printStackTrace();
	    }

	    return retval;
	  }

	public static ArrayList<String[]> queryAirportsWithMinimumRunwayForState(String fragment, String state) {

		ArrayList<String[]> retval = new ArrayList<String[]>();
		Cursor cursor = null;

		try {
		  // A null fragment or null state replaces both values with the "KTEB"/"NJ" pair before
		  // the query is built.
		  if(fragment==null || state==null){
		    fragment="KTEB";
		    state="NJ";
		  }
		  String length = String.valueOf(Static.root.getter.getInt(Source.Pref.PERSIST_MINRUNWAY, 0));

		  // Parameter order follows the placeholders: city prefix, id substring, name substring,
		  // exact state, then the minimum length.
		  String param[]=new String[] {String.format("%s%%", fragment).toUpperCase(), String.format("%%%s%%", fragment).toUpperCase(), String.format("%%%s%%", fragment).toUpperCase(), state,
		      length};

		  open();

			cursor = database.rawQuery("SELECT * FROM Runway as r join airport as a on a.airport_key = r.airport_key WHERE " +
			    "(city_name LIKE ? OR airport_id LIKE ? OR a.name LIKE ?) AND state = ?  AND length >= ? group by a.airport_id", param);

			cursor.moveToFirst();
			while(!cursor.isAfterLast())
			{
				retval.add(new String[] { cursor.getString(cursor.getColumnIndex("airport_id")),
						cursor.getString(cursor.getColumnIndex("name")),
						cursor.getString(cursor.getColumnIndex("state")),
						cursor.getString(cursor.getColumnIndex("city_name"))
				});
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}

	//Default parameters for queryForAirport are ignoring minRunwayLength
	//when called with no arguments
	public static ArrayList<String[]> queryForAirport(String fragment) {
		// Passes true, so the stored minimum runway length is ignored.
		return queryForAirport(fragment, true);
	}
	public static ArrayList<String[]> queryForAirport(String fragment, boolean ignoreMinRunway) {
		ArrayList<String[]> retval = new ArrayList<String[]>();
		Cursor cursor = null;
		// -1 marks an unset preference; -1 or ignoreMinRunway leaves andParameter empty, so no
		// runway condition is added.
		int mimimumRunwayLength = Static.root.getter.getInt(Source.Pref.PERSIST_MINRUNWAY, -1);

		try {
			open();
			fragment = fragment.toUpperCase();
			String andParameter = "";
			String castedLength = "";
			if(mimimumRunwayLength != -1 && !ignoreMinRunway){
				castedLength = String.valueOf(mimimumRunwayLength);
				// The length is formatted into the SQL text rather than bound, and only an int
				// reaches it. The correlated subquery tests the airport's longest runway: with a
				// minimum of 3000, an airport with runways of 2500 and 4000 passes because MAX is
				// 4000.
				andParameter = String.format("AND (SELECT MAX(length) FROM Runway WHERE airport_key = Airport.airport_key) >= %s", castedLength);
			}

			// The "ID:" form searches airport_id only, so "ID:TEB" becomes the pattern "%KTEB%". A
			// fragment shorter than three characters makes substring throw, which lands in the
			// RuntimeException branch below.
			if (fragment.substring(0, 3).equalsIgnoreCase("id:")) {
				fragment = fragment.substring(3);
				if (fragment.length() == 3)
					fragment = "K" + fragment;
				cursor = database.rawQuery(String.format("SELECT airport_id, name, state, city_name FROM Airport WHERE airport_id LIKE ? %s ORDER BY city_name ASC", andParameter), new String[] { "%" + fragment

						+ "%" });
			} else {
				// Otherwise the same substring pattern is tried against id, name, state and city.
				String cat = "%" + fragment + "%";
				cursor = database
						.rawQuery(String.format("SELECT airport_id, name, state, city_name FROM Airport WHERE ((airport_id LIKE ?) OR (name LIKE ?) OR (state LIKE ?) OR (city_name LIKE ?)) %s ORDER BY city_name ASC", andParameter), new String[] { cat,
								cat, cat, cat });
			}

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					retval.add(cursorToString(cursor));
					cursor.moveToNext();
				}
				cursor.close();
				// Nulling the cursor after closing it stops finally from closing it a second time.
				cursor = null;
			} else
				return new ArrayList<String[]>();
		} catch(SQLiteDiskIOException e) {
			CTToast.showStatusMessage(Static.root, "Something went wrong, try again later.");
		} catch (RuntimeException e) {
			CTToast.showStatusMessage(Static.root, "Error: Timed Out");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return retval;
	}

	public static com.talnebex.go.airports.structs.Airport airportForId(String airportId){

		// Same ID normalisation as proceduresForAirport.
		airportId=airportId.toUpperCase();
		if(airportId.substring(0, 3).equalsIgnoreCase("id:")) {
			airportId=airportId.substring(3);
			if(airportId.length()==3)
				airportId="K" + airportId;
		}

		open();

		Cursor cursor = cursorForAirport(airportId);

		if(cursor.getCount()>0) {
			cursor.moveToFirst();
			//TODO implement this as a new function eventually
		}

		if (cursor != null)
			cursor.close();

		return null;
	}


	/**
	 * Returns an open cursor that the caller must close. An empty ID is replaced by "KTEB". If the
	 * query throws NullPointerException, it is retried with the PREVIOUS_AIRPORT preference, which
	 * defaults to "KTEB".
	 */
	public static Cursor cursorForAirport(String airportId){

		open();

		if(airportId.equals("")) airportId = "KTEB";

		String param[]= new String[] {airportId};
		Cursor cursor = null;
		try{
			cursor = database.rawQuery("SELECT * FROM Airport WHERE airport_id = ?", param);
		} catch (NullPointerException e){
			e.printStackTrace();
			String prevAirport = Static.root.getter.getString(Source.Pref.PREVIOUS_AIRPORT, "KTEB");
			cursor = database.rawQuery("SELECT * FROM Airport WHERE airport_id = ?", new String[] { prevAirport });
		}
		return cursor;
	}


	public static ArrayList<String[]> queryForAirportFull(String fragment) {
		// Null or empty input returns an empty list before the database is opened.
		if(fragment == null || fragment.equals("")){
			return  new ArrayList<String[]>();
		}

		ArrayList<String[]> retval = new ArrayList<String[]>();
		Cursor cursor = null;
		try {
			open();

			fragment = fragment.toUpperCase();
			String query;

			// Here a length check guards substring, so short input such as "KT" goes to the
			// general search as "%KT%" instead of throwing.
			if (fragment.length() >= 3 && fragment.substring(0, 3).equalsIgnoreCase("id:")) {
				fragment = fragment.substring(3);
				if (fragment.length() == 3)
					fragment = "K" + fragment;

				query = "SELECT airport_id, name, state, city_name, latitude, longitude FROM Airport WHERE airport_id LIKE ?";
				cursor = database.rawQuery(query, new String[] { "%" + fragment

				+ "%" });
			} else {
				String cat = "%" + fragment + "%";
				query = "SELECT airport_id, name, state, city_name, latitude, longitude FROM Airport WHERE (airport_id LIKE ?) OR (name LIKE ?) OR (state LIKE ?) OR (city_name LIKE ?)";
				cursor = database.rawQuery(query,
						new String[] { cat, cat, cat, cat });
			}

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Rows carry six columns, latitude and longitude included, in
				// cursorToStringWithLocation's positional order.
				retval.add(cursorToStringWithLocation(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			cursor = null;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch(NullPointerException e){
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return retval;
	}


	public static ArrayList<String[]> queryForState(String fragment) {

		ArrayList<String[]> retval = new ArrayList<String[]>();
		// A null fragment throws NullPointerException here, before the try block.
		if(fragment.equals(""))
			return retval;
		Cursor cursor = null;

		try {
			open();
			// get rid of whitespace, make uppercase
			fragment = fragment.toUpperCase().trim();

			cursor = database
					.rawQuery(
							"SELECT airport_id, name, state, city_name FROM Airport WHERE state = ? ORDER by city_name",
							new String[] { fragment });

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				retval.add(cursorToString(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (SQLiteDatabaseCorruptException e) {
			// A corrupt file triggers a toast asking the user to download the database again; the
			// subclass is caught before SQLException.
			CTToast.showStatusMessage(Static.root, "Database Corrupted, re-download the Airports Database");
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}

		return retval;
	}


	public static ArrayList<Navaid> queryFor(double[] point1, double[] point2) {
		ArrayList<Navaid> retval = new ArrayList<Navaid>();

		// point1 supplies the latitude range and point2 the longitude range; they are not two
		// corners. BETWEEN needs low before high, e.g. point1 = {40.0, 41.0} and point2 = {-75.0,
		// -73.0}.
		String[] selectionArgs = new String[] { String.valueOf(point1[0]),
				String.valueOf(point1[1]),
				String.valueOf(point2[0]),
				String.valueOf(point2[1]) };

		open();
		Cursor cursor = null;

		try {

			cursor = database.rawQuery(
							"SELECT airport_id, name, latitude, longitude FROM Airport WHERE latitude BETWEEN ? AND ? AND longitude BETWEEN ? AND ? ORDER BY airport_id ASC",
							selectionArgs);

			// Three queries run against the same box, and the result list is grouped in their
			// order: airports by id, then VOR/NDB fixes (fix_type 0 or 2) by name, then
			// intersections (fix_type 1) by name.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				retval.add(cursorToAirport(cursor, true));
				cursor.moveToNext();
			}
			cursor.close();

			cursor = database.rawQuery("SELECT name, fix_type, latitude, longitude FROM Fix WHERE latitude BETWEEN ? AND ? AND longitude BETWEEN ? and ? AND (fix_type = 0 OR fix_type = 2) ORDER BY name ASC",
					selectionArgs);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				retval.add(cursorToVORNDB(cursor));
				cursor.moveToNext();
			}
			cursor.close();

			cursor = database.rawQuery("SELECT name, latitude, longitude FROM Fix WHERE latitude BETWEEN ? AND ? AND longitude BETWEEN ? and ? AND fix_type = 1 ORDER BY name ASC",
					selectionArgs);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				retval.add(cursorToInter(cursor));
				cursor.moveToNext();
			}
			cursor.close();

		} catch (NullPointerException e){

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}

	/**
	 * The flags choose which groups are searched by substring, and groups are appended in the
	 * order airports, intersections, VOR/NDB. There is no try block, so query errors reach the
	 * caller.
	 */
	public static ArrayList<Navaid> queryFor(String fragment,
			boolean airports, boolean intersections, boolean vor) {
		ArrayList<Navaid> retval = new ArrayList<Navaid>();

		open();
		Cursor cursor = null;

		// get rid of whitespace, make uppercase
		fragment = fragment.toUpperCase().trim();

		if (airports) {
			cursor = database.rawQuery(
					"SELECT airport_id, name, latitude, longitude FROM Airport WHERE airport_id LIKE ? ORDER BY airport_id ASC",
					new String[] { "%" + fragment + "%" });

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				retval.add(cursorToAirport(cursor, true));
				cursor.moveToNext();
			}
			cursor.close();
		}

		if (intersections) {
			cursor = database.rawQuery(
					"SELECT name, latitude, longitude FROM Fix WHERE name LIKE ? AND fix_type = 1 ORDER BY name ASC", new String[] { "%"

					+ fragment + "%" });

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				retval.add(cursorToInter(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		}

		if (vor) {
			cursor = database.rawQuery("SELECT name, fix_type, latitude, longitude FROM Fix WHERE name LIKE ? AND (fix_type = 0 OR fix_type = 2) ORDER BY name ASC",
					new String[] { "%" + fragment + "%" });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				VORNDB newFix = cursorToVORNDB(cursor);
				retval.add((Navaid) newFix);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return retval;
	}


	// returns query for a single navaid
	public static ArrayList<Navaid> queryForNavaid(Navaid loc) {
		ArrayList<Navaid> retval = new ArrayList<Navaid>();
		if (loc == null)
			return retval;

		Navaid nav = loc;
		String fragment = nav.getName();

		open();
		Cursor cursor;

		// get rid of whitespace, make uppercase
		fragment = fragment.toUpperCase().trim();

		// Exact-name matches are tried in a fixed priority: airport, intersection, VOR/NDB,
		// airway, SID/STAR. The first category with a hit is returned, so a name that is both an
		// intersection and a VOR yields only the intersection.
		try {
			// airport_id is aliased as name to fit the shared column layout, but cursorToAirport
			// with false reads only the id and coordinates.
			cursor = database
					.rawQuery(
							"SELECT airport_id, airport_id as name, latitude, longitude FROM Airport WHERE airport_id = ? ORDER BY airport_id ASC",
							new String[] { fragment });

			cursor.moveToFirst();
			if (!cursor.isAfterLast())
				retval.add(cursorToAirport(cursor, false));
			cursor.close();

			if (retval.size() > 0)
				return retval;

			cursor = database.rawQuery("SELECT name, latitude, longitude FROM Fix WHERE name = ? AND fix_type = 1 ORDER BY name ASC", new String[] { fragment });

			cursor.moveToFirst();
			// moveToFirst has already positioned the cursor, so each iteration reads the current
			// row and then advances; the count bounds the loop.
			for (int i = 0; i < cursor.getCount(); i++) {
				retval.add(cursorToInter(cursor));
				cursor.moveToNext();
			}
			cursor.close();

			if (retval.size() > 0)
				return retval;

			cursor = database.rawQuery("SELECT name, fix_type, latitude, longitude FROM Fix WHERE name = ? AND (fix_type = 0 OR fix_type = 2) ORDER BY name ASC",
					new String[] { fragment });

			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				retval.add(cursorToVORNDB(cursor));
				cursor.moveToNext();
			}
			cursor.close();

			// intentional orders here

			if (retval.size() > 0)
				return retval;

			// Matched case-insensitively through COLLATE NOCASE; the Airway is built from loc and
			// the database, not from this row.
			cursor = database.rawQuery(
					"SELECT * FROM Airway WHERE airway_id = ? COLLATE NOCASE",
					new String[] { fragment });

			cursor.moveToFirst();
			if (!cursor.isAfterLast())
				retval.add(cursorToAirway(loc));
			cursor.close();

			if (retval.size() > 0)
				return retval;

			Cursor allSidStars= database.rawQuery("select * from sid_star as s join fix AS f on s.fix_key = f.fix_key where s.name = ? COLLATE NOCASE;",
											new String[] { fragment });

			// isAfterLast is false on a fresh non-empty cursor, so SidStar receives a cursor still
			// positioned before its first row.
			if(!allSidStars.isAfterLast())
				retval.add(cursorToSidStar(loc, allSidStars));
			else
				allSidStars.close();

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}

	///////////////////////////////
	///////////////////////////////
	// variations in here
	///////////////////////////////
	///////////////////////////////

	public static HashMap qeuryForSingleFixWithString(String fragment) throws SQLiteException {

		// Untyped map with keys "fix" and "variation". The fragment's length chooses the table: 4
		// for an airport (e.g. "KTEB"), 5 for an intersection, 3 for a VOR/NDB. Any other length
		// returns an empty map.
		HashMap retval = new HashMap();

		Cursor cursor;
		open();

		fragment = fragment.toUpperCase();

		if (fragment.length() == 4) {
			cursor = database.rawQuery(
					"SELECT airport_id, variation, latitude, longitude FROM Airport WHERE airport_id = ? ORDER BY airport_id ASC",
					new String[] { fragment });
			cursor.moveToFirst();
			// Only the airport branch checks for a row. In the other two, an unknown name throws
			// CursorIndexOutOfBoundsException to the caller when variation or the fix is read.
			if (!cursor.isAfterLast()) {
				retval.put("fix", cursorToAirport(cursor, false));
				retval.put("variation", cursor.getString(cursor.getColumnIndex("variation")));
			}
			cursor.close();

		} else if (fragment.length() == 5) {
			cursor = database.rawQuery(
					"SELECT name, variation, latitude, longitude FROM Fix WHERE name = ? AND fix_type = 1 ORDER BY name ASC", new String[] { fragment });
			cursor.moveToFirst();
			retval.put("fix", cursorToInter(cursor));
			retval.put("variation", cursor.getString(cursor.getColumnIndex("variation")));
			cursor.close();

		} else if (fragment.length() == 3) {
			cursor = database.rawQuery("SELECT name, fix_type, variation, latitude, longitude FROM Fix WHERE name = ? AND (fix_type = 0 OR fix_type = 2) ORDER BY name ASC",
					new String[] { fragment });

			cursor.moveToFirst();
			retval.put("fix", cursorToVORNDB(cursor));
			retval.put("variation", cursor.getString(cursor.getColumnIndex("variation")));
			cursor.close();

		}

		return retval;

	}

	public static Navaid qeuryForSingleFixWith(String fragment) {

		Navaid retval = null;

		Cursor cursor;

		try {
			open();

			// make uppercase
			fragment = fragment.toUpperCase();

			// Same length dispatch as qeuryForSingleFixWithString, returning only the Navaid.
			// Failures, including unknown names in the 5- and 3-letter branches, are logged and
			// null is returned.
			if (fragment.length() == 4) {
				cursor = database
						.rawQuery(
								"SELECT airport_id, name, latitude, longitude FROM Airport WHERE airport_id LIKE ? ORDER BY airport_id ASC",
								new String[] { fragment });
				if (cursor.moveToFirst())
					retval = cursorToAirport(cursor, false);
				cursor.close();

			} else if (fragment.length() == 5) {
				cursor = database.rawQuery("SELECT name, variation, latitude, longitude FROM Fix WHERE name = ? AND fix_type = 1 ORDER BY name ASC",
						new String[] { fragment });
				cursor.moveToFirst();
				retval = cursorToInter(cursor);
				cursor.close();

			} else if (fragment.length() == 3) {
				cursor = database.rawQuery("SELECT name, fix_type, variation, latitude, longitude FROM Fix WHERE name = ? AND (fix_type = 0 OR fix_type = 2) ORDER BY name ASC",
						new String[] { fragment });

				cursor.moveToFirst();
				retval = cursorToVORNDB(cursor);
				cursor.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}

	public static ArrayList<String[]> queryForClosestAirport(double[] point) {
		ArrayList<String[]> retval = new ArrayList<String[]>();

		String latitudeFragment = String.valueOf(point[0]);
		String longitudeFragment = String.valueOf(point[1]);

		try {
			open();

			// The inner join drops airports with no runways, and max(length) makes the seventh
			// column the longest runway, as cursorToAirportString expects.
			String query = "select airport_id, a.name, state, city_name, latitude, longitude, max(length) from Airport a join Runway r on a.airport_key = r.airport_key ";

            // Ranks by squared degree difference, a flat approximation with no cosine correction.
            // For an origin of (40, -74), an airport at (40.1, -74.1) scores 0.02. The reported
            // distance is then computed separately by cursorToAirportString.
            query += "group by airport_id, a.name,state,city_name,latitude,longitude order by (((? - latitude) * (? - latitude)) + ((? - longitude) * (? - longitude))) asc limit 1";

			Cursor result = database.rawQuery(query, new String[] { latitudeFragment,
					latitudeFragment, longitudeFragment, longitudeFragment });

			result.moveToFirst();
			while (!result.isAfterLast()) {
				String[] r = cursorToAirportString(result, new String[] { latitudeFragment,
				longitudeFragment });
				retval.add(r);
				result.moveToNext();
			}
			result.close();

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return retval;
	}

	public static ArrayList<String[]> queryForClosest10Airports(double[] point){
		// -1 disables the runway filter.
		return queryForClosest10Airports(point, -1);
	}

	public static ArrayList<String[]> queryForClosest10Airports(double[] point, int minlength) {
		ArrayList<String[]> retval = new ArrayList<String[]>();

		String latitudeFragment = String.valueOf(point[0]);
		String longitudeFragment = String.valueOf(point[1]);

		open();

		String query = "select airport_id, a.name, state, city_name, latitude, longitude, max(length) from Airport a join Runway r on a.airport_key = r.airport_key ";
		String params = "";

		if(minlength != -1){
			// WHERE runs before GROUP BY, so max(length) is taken only over qualifying runways.
			// This placeholder comes first, which is why params leads the argument array below.
			query += "where length >= ? ";
			params = String.valueOf(minlength);
		}

		query += "group by airport_id, a.name,state,city_name,latitude,longitude order by (((? - latitude) * (? - latitude)) + ((? - longitude) * (? - longitude))) asc limit 10";

		Cursor result;
		if(minlength != -1){
			result = database.rawQuery(query, new String[] { params, latitudeFragment,
					latitudeFragment, longitudeFragment, longitudeFragment });
		}
		else
		{
			result = database.rawQuery(query, new String[] { latitudeFragment,
					latitudeFragment, longitudeFragment, longitudeFragment });
		}

		// There is no try block here; query and parse errors reach the caller.
		result.moveToFirst();
		while (!result.isAfterLast()) {
			String[] r = cursorToAirportString(result, new String[] { latitudeFragment,
			longitudeFragment });
			retval.add(r);
			result.moveToNext();
		}
		result.close();

		return retval;
	}

	private static File getDatafile() {
		// Strips the server prefix from the download URL and places the remaining path under the
		// external storage directory in "fltplanmobile". Only the parent directory of that path is
		// scanned.
		String URI = Initialization.Urls.downloadAirportsUrl.replace(Initialization.Urls.server, "");
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile/" + URI);
		File parent = dir.getParentFile();

		File airportsFile = getMostRecentDatabase("Airports_[0-9]+\\.sqlite", parent);

		// open() catches these SQLExceptions and returns without opening anything.
		if (airportsFile==null || !airportsFile.exists()) {
			throw new SQLException("no airports database at: " + parent.getPath());
		}
		if (!airportsFile.canRead()) {
			throw new SQLException("non-readable airports database at: " + airportsFile.getPath());

		}
		return airportsFile;
	}

	/**
	 * String.matches requires the whole file name to fit the pattern. Files are sorted ascending
	 * by Static.intFromString of their names, and the last one is returned. listFiles gives null
	 * when parent is not a readable directory, which yields null here.
	 */
	public static File getMostRecentDatabase(final String pattern, File parent){
		File[] allFiles = parent.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				String name = pathname.getName();
				return name.matches(pattern);
			}
		});
		if(allFiles != null){
			Arrays.sort(allFiles, new Comparator<File>(){
				public int compare(File o1, File o2){
					return Integer.valueOf(Static.intFromString(o1.getName())).compareTo(Static.intFromString(o2.getName()));
				}
			});
		}

		File airportsFile = null;

		if(allFiles != null && allFiles.length > 0){
			airportsFile = allFiles[allFiles.length-1];
		}

		return airportsFile;
	}

	public static ArrayList<String> getSidStarsWithAirportId(String airportId, boolean isSid){

		ArrayList<String> datas = new ArrayList<String>();
		ArrayList<String> starDatas = new ArrayList<String>();

		Cursor cursor;

		try {
			open();
			// all_airports is matched by substring, case-insensitively. Type 1 rows feed the SID
			// list and type 2 rows the STAR list. Repeated names are dropped, keeping first-seen
			// order; both lists are built but only the one chosen by isSid is returned.
			String join = "SELECT * FROM sid_star WHERE all_airports like ? COLLATE NOCASE";
			cursor = database.rawQuery(join, new String[] { "%" + airportId + "%" });
			while (cursor.moveToNext()) {
				if (cursor.getInt(cursor.getColumnIndex("sid_star_type")) == 1) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					if (name != null && !datas.contains(name))
						datas.add(name);
				} else if (cursor.getInt(cursor.getColumnIndex("sid_star_type")) == 2) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					if (name != null && !starDatas.contains(name))
						starDatas.add(name);
				}
			}
			cursor.close();
		} catch (SQLException e) {
			CTToast.showStatusMessage(Static.root, "Error: Database couldn't be parsed");
			e.printStackTrace();
		} catch (RuntimeException e) {
			CTToast.showStatusMessage(Static.root, "Error: Timed Out");
		}
		if (isSid)
			return datas;
		else
			return starDatas;
	}

	public static ArrayList<Inter> getFixesInsideSidStar(String sidstar) {
		ArrayList<Inter> datas = new ArrayList<Inter>();
		ArrayList<String> dataString = new ArrayList<String>();

		Cursor cursor;

		open();

		String query = "select * from sid_star as s join fix AS f on s.fix_key = f.fix_key where s.name = ? COLLATE NOCASE;";

		String[] args = new String[] { sidstar };

		cursor = database.rawQuery(query, args);

		while (cursor.moveToNext())
		{
			String fixName = cursor.getString(cursor.getColumnIndex("name"));
			double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
			double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));

			// A joined row appears for each fix of the procedure; repeated names are skipped,
			// keeping the first occurrence and its coordinates.
			if(dataString.contains(fixName))
				continue;

			dataString.add(fixName);
			datas.add(new Inter(fixName, latitude, longitude));
		}

		cursor.close();

		return datas;
	}

	public static int procedureKeyForSidStar(String route, String sidStar)
	{
		String airportId = "%" + route + "%%";
		String sidstarId = "%" + sidStar + "%%";
		Cursor cursor;
		int key = 0;

		open();

		String query = "SELECT * FROM sid_star WHERE name like ? GROUP BY name COLLATE NOCASE";
		cursor = database.rawQuery(query, new String[] { route + "%%"});
		// Each row overwrites key, so the last row's procedure_key wins; with no rows the result
		// stays 0.
		while (cursor.moveToNext())
			key = cursor.getInt(cursor.getColumnIndex("procedure_key"));
		cursor.close();

		return key;
	}

	public static Procedure procedureForKey(String procedureKey)
	{
		Cursor cursor;

		open();
		cursor = database.rawQuery("SELECT * FROM Procedure WHERE procedure_key = ?" , new String[] { procedureKey });

		Procedure procedure = null;
		// Returns the Procedure built from the last matching row, or null when the key matches
		// nothing.
		while (cursor.moveToNext())
		{
			procedure = new Procedure(cursor);
		}
		cursor.close();
		return procedure;
	}

}
