/*
 * Hands out one lazily created DAO per table, held in static fields shared by all callers, and
 * opens it on every fetch so the caller gets a usable instance. CONUSEmpties builds its own
 * Database helper from the context it is given, so close() closes each cached DAO and clears the
 * fields before the file is deleted or rebuilt. purgeDatabase goes through the same getters, and
 * xexportDatabase copies the database file to external storage.
 */
package com.talnebex.go.adsb.sqlite.dao;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Environment;

import com.talnebex.go.Static;
import com.talnebex.go.adsb.sqlite.Database;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class ADSBData
{
	/**
	 * Null until the first getter call and again after close().
	 */
	private static METARs metars_dao;
	private static SPECIs specis_dao;
	private static TAFs tafs_dao;
	private static NOTAMs notams_dao;
	private static CONUSFills conus_fills_dao;
	private static REGUSFills regus_fills_dao;
	private static CONUSEmpties conus_empties_dao;
	private static REGUSEmpties regus_empties_dao;
	private static TrafficDAO traffic_dao;
	private static TowerDAO tower_dao;
	private static PIREPs pireps_dao;
	
	public ADSBData() {}
	
	public static METARs getMETARs()
	{
		if ( metars_dao == null ) {
			metars_dao = new METARs( Static.root );
		}
		// Only this getter catches open failures: on a locked database it closes the helper and
		// still returns the DAO, and other SQLExceptions are printed, so the caller may receive a
		// DAO whose open did not succeed.
		try {
			metars_dao.open();
		} catch ( SQLiteDatabaseLockedException e ) {
			e.printStackTrace();
			metars_dao.close();
		} catch ( SQLException e ) {
			e.printStackTrace();
		}
		return metars_dao;
	}
	
	public static SPECIs getSPECIs() {
		if ( specis_dao == null ) {
			specis_dao = new SPECIs( Static.root );
		}
		// Unlike getMETARs, any exception from open reaches the caller.
		specis_dao.open();
		return specis_dao;
	}
	
	public static TAFs getTAFs() {
		if ( tafs_dao == null ) {
			tafs_dao = new TAFs( Static.root );
		}
		tafs_dao.open();
		return tafs_dao;
	}
	
	public static NOTAMs getNOTAMs() {
		if ( notams_dao == null ) {
			notams_dao = new NOTAMs( Static.root );
		}
		notams_dao.open();
		return notams_dao;
	}
	
	public static CONUSFills getCONUSFills() {
		if ( conus_fills_dao == null ) {
			conus_fills_dao = new CONUSFills( Static.root );
		}
		conus_fills_dao.open();
		return conus_fills_dao;
	}
	
	public static REGUSFills getREGUSFills() {
		if ( regus_fills_dao == null ) {
			regus_fills_dao = new REGUSFills( Static.root );
		}
		regus_fills_dao.open();
		return regus_fills_dao;
	}
	
	public static CONUSEmpties getCONUSEmpties() {
		if ( conus_empties_dao == null ) {
			conus_empties_dao = new CONUSEmpties( Static.root );
		}
		conus_empties_dao.open();
		return conus_empties_dao;
	}
	
	public static REGUSEmpties getREGUSEmpties() {
		if ( regus_empties_dao == null ) {
			regus_empties_dao = new REGUSEmpties( Static.root );
		}
		regus_empties_dao.open();
		return regus_empties_dao;
	}
	
	public static TrafficDAO getTraffic() {
		if ( traffic_dao == null ) {
			traffic_dao = new TrafficDAO( Static.root );
		}
		traffic_dao.open();
		return traffic_dao;
	}
	
	public static TowerDAO getTower() {
		if ( tower_dao == null ) {
			tower_dao = new TowerDAO( Static.root );
		}
		tower_dao.open();
		return tower_dao;
	}
	
	public static PIREPs getPIREPS() {
		if ( pireps_dao == null ) {
			pireps_dao = new PIREPs( Static.root );
		}
		pireps_dao.open();
		return pireps_dao;
	}
	
	public static void recreateDatabase()
	{
		// Closes and clears every cached DAO first, so the next getter call builds new DAOs
		// against the new file.
		close();
		// This helper is only used to reach deleteDatabase; the next open through any getter runs
		// Database.onCreate on a fresh file.
		Database db = new Database(Static.root);
		db.close();
		db.deleteDatabase(Static.root);
	}
	
	public static void purgeDatabase()
	{
		// One timestamp serves every table so all purges share a cutoff; with 5 hours that is now
		// minus 18,000,000 ms in CONUSEmpties.removeExpiredData.
		long now = System.currentTimeMillis();
		// Only a locked database is caught, and it stops the purge for every table after the one
		// that failed; other exceptions reach the caller.
		try{
			getMETARs().removeExpiredData(now, 5);
			getSPECIs().removeExpiredData(now, 5);
			getTAFs().removeExpiredData(now, 5);
			getNOTAMs().removeExpiredData(now, 5);
			getCONUSFills().removeExpiredData(now, 5);
			getCONUSEmpties().removeExpiredData(now, 5);
			getREGUSFills().removeExpiredData(now, 5);
			getREGUSEmpties().removeExpiredData(now, 5);
			getTraffic().removeExpiredData(now, 5);
			getTower().removeExpiredData(now, 5);
			getPIREPS().removeExpiredData(now, 5);
		} catch (SQLiteDatabaseLockedException e) {
			e.printStackTrace();
		}
	}
	
	public static void close() {
		if ( metars_dao != null )
			metars_dao.close();
		if ( specis_dao != null )
			specis_dao.close();
		if ( tafs_dao != null )
			tafs_dao.close();
		if ( notams_dao != null )
			notams_dao.close();
		if ( conus_fills_dao != null )
			conus_fills_dao.close();
		if ( regus_fills_dao != null )
			regus_fills_dao.close();
		if ( conus_empties_dao != null )
			conus_empties_dao.close();
		if ( regus_empties_dao != null )
			regus_empties_dao.close();
		if ( traffic_dao != null )
			traffic_dao.close();
		if ( tower_dao != null )
			tower_dao.close();
		if ( pireps_dao != null )
			pireps_dao.close();
		// Fields are cleared after closing so each getter builds a new DAO on its next call.
		metars_dao = null;
		specis_dao = null;
		tafs_dao = null;
		notams_dao = null;
		conus_fills_dao = null;
		regus_fills_dao = null;
		conus_empties_dao = null;
		regus_empties_dao = null;
		traffic_dao = null;
		tower_dao = null;
		pireps_dao = null;
	}
	
	/**
	 * Copies the internal application database file to /sdcard/adsb_data.db.
	 * */
 	public static void xexportDatabase()
 	{
 		// Any exception is printed and swallowed, so callers cannot tell whether the copy
 		// happened.
 		try {
 			File sd = Environment.getDataDirectory();
 			File data = new File(sd, "//data//com.talnebex.go//databases//adsb_data.db");
 			File backupDB = new File("/sdcard/adsb_data.db");
 
 			// The copy is skipped when the source file does not exist.
 			if (data.exists()) {
 				FileChannel src = new FileInputStream(data).getChannel();
 				try {
 					// FileOutputStream truncates any existing copy before the transfer.
 					FileChannel dst = new FileOutputStream(backupDB).getChannel();
 					try {
 						// transferFrom copies up to src.size() bytes starting at offset 0 of the
 						// destination; the nested finally blocks close dst and then src even when
 						// the transfer throws.
 						dst.transferFrom(src, 0, src.size());
 					} finally {
 						dst.close();
 					}
 				} finally {
 					src.close();
 				}
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 	}
}
