/*
 * Turns a downloaded tile archive (.tar or .tar.gz) into a SQLite database beside it, named like
 * the archive but with ".sqlite" in place of the archive suffix. Only the first bundle passed in
 * is used. Tiles go into a freshly recreated tile_index table keyed by zoom, x and y, inside one
 * transaction, and a placeholder tile is stored at (0,0,0). The archive is deleted whether or not
 * the import succeeds. After a successful import the bundle is saved and a broadcast carries the
 * bundle id, the newest entry modification time and the database path.
 */
package com.dalnetec.pilot.download;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnetec.application.Util;
import com.dalnetec.pilot.R;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;
import com.dalnetec.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.GZIPInputStream;

public class StoreTilesInSqliteTask {

	private static final String TAG = StoreTilesInSqliteTask.class.getName();
	private final Context context;
	public static final String ACTION_BASEMAP_TILE_SQLITE_COMPLETE = "com.dalnetec.pilot.BASEMAP_TILE_SQLITE_COMPLETE";

	public static final String EXTRA_DOWNLOADABLE_ID = "downloadable_id";
	public static final String EXTRA_TAR_MOD_DATE = "tar_mod_date";
	public static final String EXTRA_DATABASE_FILENAME = "db_filename";
	/**
	 * Stays 0 until execute finishes successfully, and then holds the newest tar entry
	 * modification time in milliseconds.
	 */
	private long mModTime = 0L;

	public StoreTilesInSqliteTask(Context context) {
		this.context = context;
	}

	public void execute(DownloadableBundle... bundles) throws DownloadException {
		DownloadableBundle bundle = bundles[0];
		String filePath = bundle.getLocalPath();
		File origFile = new File(filePath);
		
		boolean gzipped = false;
		// The number of suffix characters to strip: ".tar" is 4 and ".tar.gz" is 7, so
		// "/x/tiles.tar.gz" becomes "/x/tiles.sqlite".
		int splitlen = 4;
		if (origFile.getName().endsWith(".tar.gz")) {
			gzipped = true;
			splitlen = 7;
		} else if (!origFile.getName().endsWith(".tar")) {
			throw new DownloadException("File is not a recognized file suffix: " + filePath);
		}

		// Starts at the epoch so that the first entry with a modification time replaces it.
		Date tarModDate = new Date(0);
		Log.v(TAG, "Starting to store tiles into sqlite db.");
		String dbFile = filePath.substring(0, filePath.length()-splitlen) + ".sqlite";
		File dbFileObj = new File(dbFile);
		SQLiteDatabase db = null;
		InputStream inStream = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(dbFileObj, null);
		} catch (Exception e) {
			throw new DownloadException("Could not open sqlite database file for writing.", e);
		}
		if (db == null) {
			throw new DownloadException("Could not open sqlite database file for writing.");
		}
		try {
			// Turning off synchronous writes and using a single transaction make the bulk insert
			// faster. Dropping the table first means a rerun replaces earlier contents instead of
			// colliding with them.
			db.execSQL("PRAGMA synchronous=OFF");
			db.beginTransaction();
			db.execSQL("DROP TABLE IF EXISTS tile_index");
			db.execSQL("CREATE TABLE tile_index (zoom INTEGER, x INTEGER, y INTEGER, data BLOB, PRIMARY KEY (zoom, x, y))");
			
			int count = 0;
			long startTime = System.currentTimeMillis();
			inStream = new BufferedInputStream(new FileInputStream(origFile));
			if (gzipped) {
				inStream = new GZIPInputStream(inStream);
			}
			SQLiteStatement insertStatement = db.compileStatement("INSERT INTO tile_index VALUES (?, ?, ?, ?)");
			TarInputStream inTar = new TarInputStream(inStream);
			try {
				// The drawable is re-encoded as PNG and stored at zoom 0, x 0, y 0. A later
				// archive entry for 0/0/0 then violates the primary key and is skipped by the
				// catch in the loop.
				Bitmap bmZoom = BitmapFactory.decodeResource(context.getResources(), R.drawable.tile_nozoom);  
				final ByteArrayOutputStream os = new ByteArrayOutputStream();  
				bmZoom.compress(Bitmap.CompressFormat.PNG, 100, os); 
				insertStatement.bindLong(1, 0L);
				insertStatement.bindLong(2, 0L);
				insertStatement.bindLong(3, 0L);
				byte[] zoomBytes = os.toByteArray();
				insertStatement.bindBlob(4, zoomBytes);
				insertStatement.execute();
				count++;
			} catch (SQLException e) {
				Log.v(TAG, "Skipping empty tile.");
			}
			for (TarEntry tarEntry = inTar.getNextEntry(); tarEntry != null; tarEntry = inTar.getNextEntry()) {
				if (tarEntry.isDirectory()) { 
					continue;
				}
				Date curModDate = tarEntry.getModTime();
				if (curModDate != null && tarModDate.before(curModDate)) {
					tarModDate = curModDate;
				}
				//Each tile entry is named
				//<zoom_level>/<x_index>/<y_index>.png
				//and there are no more depths of directory structure than that.
				String[] pathSplits = tarEntry.getName().split("/");
				if (pathSplits.length != 3) {
					throw new DownloadException("Expected 3 filename splits but got " + pathSplits.length 
							+ " for string " + tarEntry.getName());
				}
				int zoom = 0;
				int xindex = 0;
				int yindex = 0;
				try {
					zoom = Integer.parseInt(pathSplits[0]);
					xindex = Integer.parseInt(pathSplits[1]);
				    String[] subSplits = pathSplits[2].split("\\.");
				    yindex = Integer.parseInt(subSplits[0]);
				} catch (NumberFormatException e) {
					throw new DownloadException(e);
				}
				// Allowed ranges are zoom 0 to 20 and x and y 0 to 1048576.
				if (zoom > 20 || zoom < 0 || xindex > 1048576 || xindex < 0 || yindex > 1048576 || yindex < 0) {
					throw new DownloadException("Entry " + tarEntry.getName() + " had grossly incorrect filename.");
				}
				
				// The buffer starts at the entry's size. Reading until -1 consumes only the
				// current entry, and this happens even for no-zoom entries so the stream stays
				// aligned on the next entry.
				ByteArrayOutputStream buf = new ByteArrayOutputStream((int)tarEntry.getSize());
				byte[] readbuf = new byte[2048];
				int bytesRead = 0;
				while ((bytesRead = inTar.read(readbuf)) != -1) {
					buf.write(readbuf,0,bytesRead);
				}
				buf.flush();
				buf.close();
				//Entries linked to ENOZOOM_ALASKA.png are stored as a one-byte no-zoom marker
				boolean noZoomTile = (tarEntry.getHeader().linkName.toString()).equals("ENOZOOM_ALASKA.png");

				try {
					insertStatement.bindLong(1, zoom);
					insertStatement.bindLong(2, xindex);
					insertStatement.bindLong(3, yindex);
					byte[] bufBytes = null;
					if (noZoomTile) {
						bufBytes = new byte[] {-2};
					} else {
						bufBytes = buf.toByteArray();
					}
					insertStatement.bindBlob(4, bufBytes);
					insertStatement.execute();
					count++;
				} catch (SQLException e) {
					Log.w(TAG, "Skipping due to SQLException: " + tarEntry.getName());
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			inTar.close();
			
			
			long elapsed = System.currentTimeMillis() - startTime;
			Log.v(TAG, "All done. Added " + count + " tiles in " + elapsed);
			
			
		} catch (Exception e) {
			throw new DownloadException("Could not read tar file. ", e);
		} finally {
			if (db != null) {
				db.close();
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					Log.w(TAG, "Could not close tar input stream.");
				}
			}
			// Runs in finally, so the source archive is removed on failure as well as on success.
			boolean success = Util.rdel(origFile);
			Log.v(TAG, "Deleting file " + origFile.getPath() + ", success = " + success);
		}
		
		mModTime = tarModDate.getTime(); 
		DownloadUtils.saveBundle(bundle);

		// Send intent
		Intent bdIntent = new Intent();
		bdIntent.setAction(ACTION_BASEMAP_TILE_SQLITE_COMPLETE);
		bdIntent.putExtra(EXTRA_DOWNLOADABLE_ID, bundle.getId());
		bdIntent.putExtra(EXTRA_TAR_MOD_DATE, mModTime);
		bdIntent.putExtra(EXTRA_DATABASE_FILENAME, dbFile);
		context.sendBroadcast(bdIntent);
	}

	public long getModTime() {
		return mModTime;
	}

}
