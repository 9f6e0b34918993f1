/*
 * Defines the SQLite schema for the adsb_data.db file: eleven tables, their column names and the
 * CREATE statements built from them, all held as constants that the DAO code uses to build its
 * queries. SQLiteOpenHelper calls onCreate the first time the file is opened, and onUpgrade when
 * the stored version is lower than DATABASE_VERSION. onUpgrade drops every table and rebuilds them
 * through onCreate, so the table lists in those two methods must stay in step.
 */
package com.talnebex.go.adsb.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * Database - SQLiteOpenHelper for database creation and updating. Changes
 * to the db version should be done here.
 */

public class Database extends SQLiteOpenHelper {
	
	// Database
	private static final String	DATABASE_NAME = 		"adsb_data.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
	 * file, which here wipes all stored data; setting it below the stored version makes the
	 * default onDowngrade throw.
	 */
	private static final int	DATABASE_VERSION = 		2006;
	
	// Tables
	public static final String	TABLE_METARS =			"metars";
	public static final String	TABLE_SPECIS =			"specis";
	public static final String	TABLE_TAFS =			"tafs";
	public static final String	TABLE_NOTAMS =			"notams";
	public static final String	TABLE_CONUS_EMPTY =		"conus_empty";
	public static final String	TABLE_CONUS_FILLED =	"conus_filled";
	public static final String	TABLE_REGUS_EMPTY =		"regus_empty";
	public static final String	TABLE_REGUS_FILLED =	"regus_filled";
	public static final String	TABLE_TOWER =			"tower";
	public static final String	TABLE_TRAFFIC =			"traffic";
	public static final String	TABLE_PIREPS =			"pireps";
	
	// Columns
	public static final String	COLUMN_ID =				"_id";
	public static final String	COLUMN_APID =			"ap_id";
	public static final String	COLUMN_LATITUDE =		"latitude";
	public static final String	COLUMN_LONGITUDE =		"longitude";
	public static final String	COLUMN_REPORT_TIME =	"report_time";
	public static final String	COLUMN_RECEPT_TIME =	"recept_time";
	public static final String	COLUMN_RAW_TEXT =		"raw_text";
	public static final String	COLUMN_TYPE =			"type";
	public static final String	COLUMN_BLOCK_NUMBER =	"block_number";
	public static final String	COLUMN_RESOLUTION =		"resolution";
	public static final String	COLUMN_HEMISPHERE =		"hemisphere";
	public static final String	COLUMN_ADDRESS = 		"address";
	public static final String	COLUMN_CALLSIGN_ID =	"call_id";
	public static final String	COLUMN_ALTITUDE =		"altitude";
	public static final String	COLUMN_BEARING =		"bearing";
	public static final String	COLUMN_SPEED = 			"speed";
	public static final String	COLUMN_NAVAIDID = 		"navaid_id";
	public static final String	COLUMN_STATIONID = 		"station_id";
	
	// Database creation SQL statement
	private static final String DATABASE_CREATE_TABLE_METARS = String.format(
			"CREATE TABLE %s ("
			+ "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "%s VARCHAR(4) NOT NULL, "
			+ "%s REAL, "
			+ "%s REAL, "
			+ "%s VARCHAR(6) NOT NULL, "
			+ "%s INTEGER, "
			+ "%s TEXT NOT NULL, "
			+ "unique(%s,%s));",
			TABLE_METARS,
			COLUMN_ID,
			COLUMN_APID,
			COLUMN_LATITUDE,
			COLUMN_LONGITUDE,
			COLUMN_REPORT_TIME,
			COLUMN_RECEPT_TIME,
			COLUMN_RAW_TEXT,
			COLUMN_APID,
			COLUMN_REPORT_TIME
			);

	/**
	 * Same columns as the metars table but without its unique(ap_id, report_time) clause, so
	 * SQLite accepts repeated reports for one airport and report time.
	 */
	private static final String DATABASE_CREATE_TABLE_SPECIS = String.format(
			"CREATE TABLE %s ("
			+ "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "%s VARCHAR(4) NOT NULL, "
			+ "%s REAL, "
			+ "%s REAL, "
			+ "%s VARCHAR(6) NOT NULL, "
			+ "%s INTEGER, "
			+ "%s TEXT NOT NULL);",
			TABLE_SPECIS,
			COLUMN_ID,
			COLUMN_APID,
			COLUMN_LATITUDE,
			COLUMN_LONGITUDE,
			COLUMN_REPORT_TIME,
			COLUMN_RECEPT_TIME,
			COLUMN_RAW_TEXT
			);

	/**
	 * Same layout as specis, also with no unique clause.
	 */
	private static final String DATABASE_CREATE_TABLE_TAFS = String.format(
			"CREATE TABLE %s ("
			+ "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "%s VARCHAR(4) NOT NULL, "
			+ "%s REAL, "
			+ "%s REAL, "
			+ "%s VARCHAR(6) NOT NULL, "
			+ "%s INTEGER, "
			+ "%s TEXT NOT NULL);",
			TABLE_TAFS,
			COLUMN_ID,
			COLUMN_APID,
			COLUMN_LATITUDE,
			COLUMN_LONGITUDE,
			COLUMN_REPORT_TIME,
			COLUMN_RECEPT_TIME,
			COLUMN_RAW_TEXT
			);
	
	/**
	 * Adds a type column between recept_time and raw_text, so raw_text sits at index 7 here
	 * instead of 6 for code that reads columns by position.
	 */
	private static final String DATABASE_CREATE_TABLE_NOTAMS = String.format(
			"CREATE TABLE %s ("
			+ "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "%s VARCHAR(4) NOT NULL, "
			+ "%s REAL, "
			+ "%s REAL, "
			+ "%s VARCHAR(6) NOT NULL, "
			+ "%s INTEGER, "
			+ "%s TEXT NOT NULL, "
			+ "%s TEXT NOT NULL);",
			TABLE_NOTAMS,
			COLUMN_ID,
			COLUMN_APID,
			COLUMN_LATITUDE,
			COLUMN_LONGITUDE,
			COLUMN_REPORT_TIME,
			COLUMN_RECEPT_TIME,
			COLUMN_TYPE,
			COLUMN_RAW_TEXT
			);
	
	/**
	 * block_number is TEXT, so integer block numbers are stored as text and lookups must compare
	 * against a quoted string, as CONUSEmpties.contains does; the filled tables carry raw_text at
	 * index 7, which the empty tables lack.
	 */
	private static final String DATABASE_CREATE_TABLE_NEXRAD_CONUS_FILLED = String.format(
			"CREATE TABLE %s ("
			+ "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "%s TEXT NOT NULL, "
			+ "%s INTEGER, "
			+ "%s REAL, "
			+ "%s REAL, "
			+ "%s INTEGER, "
			+ "%s INTEGER, "
			+ "%s TEXT NOT NULL);",
			TABLE_CONUS_FILLED,
			COLUMN_ID,
			COLUMN_BLOCK_NUMBER,
			COLUMN_RESOLUTION,
			COLUMN_LATITUDE,
			COLUMN_LONGITUDE,
			COLUMN_HEMISPHERE,
			COLUMN_RECEPT_TIME,
			COLUMN_RAW_TEXT
			);
	
	/**
	 * Same as conus_filled minus raw_text; CONUSEmpties.parseCursor reads these seven columns by
	 * index 0 to 6, so their order here is part of its contract.
	 */
	private static final String DATABASE_CREATE_TABLE_NEXRAD_CONUS_EMPTY = String.format(
			"CREATE TABLE %s ("
			+ "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "%s TEXT NOT NULL, "
			+ "%s INTEGER, "
			+ "%s REAL, "
			+ "%s REAL, "
			+ "%s INTEGER, "
			+ "%s INTEGER);",
			TABLE_CONUS_EMPTY,
			COLUMN_ID,
			COLUMN_BLOCK_NUMBER,
			COLUMN_RESOLUTION,
			COLUMN_LATITUDE,
			COLUMN_LONGITUDE,
			COLUMN_HEMISPHERE,
			COLUMN_RECEPT_TIME
			);
	
	/**
	 * Same layout as conus_filled.
	 */
	private static final String DATABASE_CREATE_TABLE_NEXRAD_REGUS_FILLED = String.format(
			"CREATE TABLE %s ("
			+ "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "%s TEXT NOT NULL, "
			+ "%s INTEGER, "
			+ "%s REAL, "
			+ "%s REAL, "
			+ "%s INTEGER, "
			+ "%s INTEGER, "
			+ "%s TEXT NOT NULL);",
			TABLE_REGUS_FILLED,
			COLUMN_ID,
			COLUMN_BLOCK_NUMBER,
			COLUMN_RESOLUTION,
			COLUMN_LATITUDE,
			COLUMN_LONGITUDE,
			COLUMN_HEMISPHERE,
			COLUMN_RECEPT_TIME,
			COLUMN_RAW_TEXT
			);
	
	/**
	 * Same layout as conus_empty.
	 */
	private static final String DATABASE_CREATE_TABLE_NEXRAD_REGUS_EMPTY = String.format(
			"CREATE TABLE %s ("
			+ "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "%s TEXT NOT NULL, "
			+ "%s INTEGER, "
			+ "%s REAL, "
			+ "%s REAL, "
			+ "%s INTEGER, "
			+ "%s INTEGER);",
			TABLE_REGUS_EMPTY,
			COLUMN_ID,
			COLUMN_BLOCK_NUMBER,
			COLUMN_RESOLUTION,
			COLUMN_LATITUDE,
			COLUMN_LONGITUDE,
			COLUMN_HEMISPHERE,
			COLUMN_RECEPT_TIME
			);
	
	/**
	 * The unique clause covers address, position, altitude, bearing and speed but not recept_time
	 * or call_id, so an insert repeating those six values at a later time breaks the constraint.
	 */
	private static final String DATABASE_CREATE_TABLE_TRAFFIC = String.format(
			"CREATE TABLE %s ("
			+ "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "%s INTEGER NOT NULL, "
			+ "%s VARCHAR NOT NULL, "
			+ "%s REAL, "
			+ "%s REAL, "
			+ "%s INTEGER, "
			+ "%s INTEGER, "
			+ "%s INTEGER, "
			+ "%s INTEGER, "
			+ "unique(%s,%s,%s,%s,%s,%s));",
			TABLE_TRAFFIC,
			COLUMN_ID,
			COLUMN_ADDRESS,
			COLUMN_CALLSIGN_ID,
			COLUMN_LATITUDE,
			COLUMN_LONGITUDE,
			COLUMN_ALTITUDE,
			COLUMN_BEARING, 
			COLUMN_SPEED,
			COLUMN_RECEPT_TIME, 
			COLUMN_ADDRESS,
			COLUMN_LATITUDE,
			COLUMN_LONGITUDE,
			COLUMN_ALTITUDE,
			COLUMN_BEARING, 
			COLUMN_SPEED
			);
	
	/**
	 * Holds only positions and reception times, with no unique clause.
	 */
	private static final String DATABASE_CREATE_TABLE_TOWER = String.format(
			"CREATE TABLE %s ("
			+ "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " %s REAL, "
			+ "%s REAL, "
			+ "%s INTEGER);",
			TABLE_TOWER,
			COLUMN_ID,
			COLUMN_LATITUDE, 
			COLUMN_LONGITUDE, 
			COLUMN_RECEPT_TIME
			);
	
	/**
	 * Column order differs from the report tables: station_id comes after _id, type and raw_text
	 * follow the position, and recept_time sits at index 6 before report_time at 7; no column here
	 * is NOT NULL.
	 */
	private static final String DATABASE_CREATE_TABLE_PIREPS = String.format(
			"CREATE TABLE %s ("
			+ "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "%s VARCHAR, "
			+ "%s REAL, "
			+ "%s REAL, "
			+ "%s TEXT, "
			+ "%s TEXT, "
			+ "%s INTEGER,"
			+ "%s VARCHAR );",
			TABLE_PIREPS,
			COLUMN_ID,
			COLUMN_STATIONID,
			COLUMN_LATITUDE, 
			COLUMN_LONGITUDE,
			COLUMN_TYPE,
			COLUMN_RAW_TEXT,
			COLUMN_RECEPT_TIME,
			COLUMN_REPORT_TIME
	);

	/**
	 * No cursor factory is passed; the file is only created or opened on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Deletes the adsb_data.db file through the Context and returns whether it was removed; it
	 * does not close any open helper, so callers close their connections first, as
	 * ADSBData.recreateDatabase does.
	 */
	public boolean deleteDatabase(Context context)
	{
		return context.deleteDatabase(DATABASE_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		// Statements run in order; an SQLException from any of them skips the ones after it and is
		// only printed, so the open that triggered onCreate still completes.
		try {
			database.execSQL( DATABASE_CREATE_TABLE_METARS );
			database.execSQL( DATABASE_CREATE_TABLE_SPECIS );
			database.execSQL( DATABASE_CREATE_TABLE_TAFS );
			database.execSQL( DATABASE_CREATE_TABLE_NOTAMS );
			database.execSQL( DATABASE_CREATE_TABLE_NEXRAD_CONUS_FILLED );
			database.execSQL( DATABASE_CREATE_TABLE_NEXRAD_CONUS_EMPTY );
			database.execSQL( DATABASE_CREATE_TABLE_NEXRAD_REGUS_FILLED );
			database.execSQL( DATABASE_CREATE_TABLE_NEXRAD_REGUS_EMPTY );
			database.execSQL( DATABASE_CREATE_TABLE_TRAFFIC );
			database.execSQL( DATABASE_CREATE_TABLE_TOWER );
			database.execSQL( DATABASE_CREATE_TABLE_PIREPS );
		} catch ( SQLException e ) {
			e.printStackTrace();
		}
	}

	/**
	 * All data will be cleared regardless of the versions.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Every table created in onCreate must be dropped here, since the CREATE statements have
		// no IF NOT EXISTS and a table left in place would make onCreate fail.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_METARS);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_SPECIS);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_TAFS);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTAMS);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_CONUS_FILLED);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_CONUS_EMPTY);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_REGUS_FILLED);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_REGUS_EMPTY);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAFFIC);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_TOWER);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_PIREPS);
		// Rebuilds the empty schema at the current version.
		onCreate(database);
	}
}
