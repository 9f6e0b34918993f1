/*
 * Picks the directory that holds downloaded data. A boolean in shared preferences chooses between
 * an app directory on secondary storage and a fixed subfolder of primary external storage.
 * getStorageRoot reads the flag and, when it is set, defers to getExternalFileDir_SD. That method
 * tries the second external files directory, then the SECONDARY_STORAGE environment variable, then
 * the first directory.
 */
package com.dalnetec.pilot;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;

public class FileLocationsUtil {
    private static String TALNEBEX_GO = "TALNEBEX_GO";
    private static String STORAGE_LOCATION_IS_EXT = "STORAGE_LOCATION_IS_EXT";
	
	public static String getStorageRoot(Context context) {
		String path = null;
		// Mode 0 is Context.MODE_PRIVATE. When the key is absent the default false sends the path
		// to primary external storage plus internAdditionalPath.
		boolean useExternal = context.getSharedPreferences(TALNEBEX_GO, 0).getBoolean(STORAGE_LOCATION_IS_EXT, false);

		String internAdditionalPath = "/fltplanmobile/garmin";

		if (useExternal) {
			path = getExternalFileDir_SD(context).getAbsolutePath();
		} 
        else
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + internAdditionalPath;
		
		return path;
	}
	
	
	private static File getExternalFileDir_SD(Context context) {
		
		File destination = null;
		// The array has primary storage at index 0 and any other mounted volumes after it. An
		// entry is null when its volume is not currently available, so files[1] is checked before
		// use.
		File files[] = ContextCompat.getExternalFilesDirs(context, "");

		if (files.length > 1) {
			if (files[1] == null) {
				String secondaryStorageDir = System.getenv("SECONDARY_STORAGE");
				if (secondaryStorageDir == null) {
					destination = files[0]; // Use primary even if null
				} else {
					destination = new File(secondaryStorageDir);
				}
			} else {
				destination = files[1];
			}
		} 
        else if (System.getenv("SECONDARY_STORAGE") != null) 
        {
			destination = new File(System.getenv("SECONDARY_STORAGE"));
		}
        else
        	destination = files[0];
		
		// The result is always a "garmin" child of whichever base was chosen. If that base is
		// null, File treats the child as a plain relative path.
		return new File(destination, "garmin");
	}
}
