/*
 * Works out where this app keeps its files on external storage and answers questions about
 * downloaded bundles. The constructor runs init, which creates the base, temp, "intl_db",
 * "dbcbundles" and CAPS cache directories; reset runs it again to recompute them all. The path
 * builders all place a bundle file under "intl_dl/<identifier>/<edition>-<version>[-<region>]/"
 * below some root. The count and list methods query the bundle table through the download DB
 * helper. hasRequiredDownloads and getRequiredDownloads combine those counts into a readiness
 * check and a to-do list of missing types.
 */
package com.dalnetec.pilot.download;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;

import com.dalnetec.application.Util;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.util.Log;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * A class for keeping track of all external file needs and all bundles and files this particular application knows about.
 */
public class FileManager {
	private static final String TAG = FileManager.class.getName();
	
	public static final String EXTRA_DOWNLOADABLE_ID = "downloadable_id";
	public static final String ACTION_DELETE_COMPLETE = "com.dalnetec.pilot.action.DELETE_COMPLETE";

	/**
	 * Every directory field is set by init, so a reset moves all of them together; until init has
	 * run they are null.
	 */
	private File mIntlDbDir;
	private File mPrimaryExternalFilesDir;
	private File mPrimaryExternalTempDir;
	private File mBaseDir;
	private File mBaseTempDir;

	private Context mContext;

	private File mExternalDbcBundleDir;
	private File mExtCacheDir;
	private File mCAPSCacheDir;
	private File mCAPSCacheTempDir;
	

	public FileManager(Context context) {
		init(context);
	}

    private void init(Context context) {        
        mBaseDir = PilotApplication.getExternalFileDir();
        mBaseDir.mkdirs();
        mIntlDbDir = new File(mBaseDir, "intl_db");
        mIntlDbDir.mkdirs();
        // The primary files directory is the same object as the base directory, so paths built
        // from either land in the same place.
        mPrimaryExternalFilesDir = mBaseDir;
        // The shared temp dir sits under the app's own external files dir, not under mBaseDir, so
        // the two temp dirs can differ.
        mBaseTempDir = new File(PilotApplication.getInstance().getExternalFilesDir(null), "temp");
        if (mPrimaryExternalFilesDir != null) {
            mPrimaryExternalFilesDir.mkdirs();
            mPrimaryExternalTempDir = new File(mPrimaryExternalFilesDir, "temp");        	
        }
        // If something that is not a directory occupies the temp path, it is passed to Util.rdel
        // first so that mkdirs below can create the real directory.
        if (!mBaseTempDir.isDirectory()) {
            Util.rdel(mBaseTempDir);        	
        }
        if (!mBaseTempDir.exists()) {
        	mBaseTempDir.mkdirs();
        }
        if (mPrimaryExternalTempDir != null && !mPrimaryExternalTempDir.isDirectory()) {
            Util.rdel(mPrimaryExternalTempDir);
        }

        if (mPrimaryExternalTempDir != null && !mPrimaryExternalTempDir.exists()) {
            mPrimaryExternalTempDir.mkdirs();
        }
        
        mContext = context;
        mExternalDbcBundleDir = new File(mBaseDir, "dbcbundles");
        mExternalDbcBundleDir.mkdirs();
        
        // Only the "tmp" leaf is created explicitly; mkdirs also creates the "caps" parent along
        // the way.
        mExtCacheDir = context.getExternalCacheDir();
        mCAPSCacheDir = new File(mExtCacheDir, "caps");
        mCAPSCacheTempDir = new File(mCAPSCacheDir, "tmp");
        mCAPSCacheTempDir.mkdirs();
    }
    
    public File getIntlDbDir() {
        return mIntlDbDir;
    }

	public File getExternalStorageDirectory() {
		return mBaseDir;
	}

	public File getExternalCacheDir() {
	    return mExtCacheDir;
	}
	
	/**
	 * Paths are resolved against mBaseDir; for example "intl_dl/x" gives "<base>/intl_dl/x".
	 */
	public File buildExternalFilesPath(String path) {
		return new File(mBaseDir, path);
	}
	
	private File buildInternalFilesPath(String path) {
		return new File(mPrimaryExternalFilesDir, path);
	}
	/**
	 * 
	 * @param path
	 *            the path to check
	 * @return the available disk space for the given path.
	 * @throws IllegalArgumentException
	 *             if path is null.
	 * @throws IllegalStateException
	 *             if the path cannot be accessed.
	 */
	public long availableDiskSpace(String path) {
		if (path == null) {
			throw new IllegalArgumentException("Path must not be null.");
		}

		long blocks;
		int blockSize;
		try {
			// StatFs throws IllegalArgumentException for a path it cannot stat; that is rethrown
			// as IllegalStateException, as the javadoc states.
			StatFs fsStat = new StatFs(path);
			blocks = fsStat.getAvailableBlocks();
			blockSize = fsStat.getBlockSize();
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException("Path '" + path
					+ "' could not be reached on the filesystem.", e);
		}

		// blocks is a long, so the product is computed in long; for example 1000 free blocks of
		// 4096 bytes give 4,096,000 bytes.
		return blocks * blockSize;
	}

	/**
	 * 
	 * @return the available disk space for the default root bundle path.
	 */
	public long availableDiskSpace() {
		return availableDiskSpace(mBaseDir.getAbsolutePath());
	}

	public File baseDir() {
		return mBaseDir;
	}
	
	public File baseTempDir() {
	    return mBaseTempDir;
	}

	public File primaryExternalTempDir() {
		return mPrimaryExternalTempDir;
	}
	
	/**
	 * Resolves against basePath, so a downloaded bundle keeps the directory of its recorded local
	 * path and only the bundle path's file name is reused.
	 */
	public File absolutePath(DownloadableBundle bundle) {
		return new File(basePath(bundle), new File(bundle.getBundlePath()).getName());
	}
	
	/**
	 * Unlike absolutePath, this always uses the constructed layout under mBaseDir, whether or not
	 * the bundle has been downloaded.
	 */
	public File defaultPath(DownloadableBundle bundle) {
		return new File(buildExternalFilesPath(constructPath(bundle)), new File(bundle.getBundlePath()).getName());
	}
	
	public File buildPrimaryExternalPath(DownloadableBundle bundle) {
		return new File(primaryExternalPath(bundle), new File(bundle.getBundlePath()).getName());
	}
	
	/**
	 * The file name is the URI's last path segment; with no subDir it goes straight into
	 * dbcbundles. A subDir is created if missing, and if a non-directory already occupies that
	 * name it is passed to Util.rdel and recreated as a directory.
	 */
	public File buildDbcLocalPath(Uri uri, String subDir) {
	  String fileName = uri.getLastPathSegment();
	  if (subDir == null || subDir.isEmpty())
	    return new File(mExternalDbcBundleDir, fileName);
	  else {
	    File dbcDir = new File(mExternalDbcBundleDir, subDir);
	    if (!dbcDir.exists()) {
	      dbcDir.mkdirs();
	    } else if (!dbcDir.isDirectory()) {
          Util.rdel(dbcDir);
          dbcDir.mkdirs();	      
	    }
	    return new File(dbcDir, fileName);
	  }
	}
	
	public File basePath(DownloadableBundle bundle) {
	    // A downloaded bundle reports the parent of its stored local path, so files placed outside
	    // the default layout are still found.
	    if (bundle.isDownloaded()) {
	        return new File(bundle.getLocalPath()).getParentFile();
	    }
		return buildExternalFilesPath(constructPath(bundle));
	}
	
	private File primaryExternalPath(DownloadableBundle bundle) {
		return buildInternalFilesPath(constructPath(bundle));
	}

	/**
	 * Produces a relative path that always ends in "/". For example identifier "abc", edition 3,
	 * version 12 and region "5" give "intl_dl/abc/3-12-5/". A null region or "0" leaves the region
	 * part off, giving "intl_dl/abc/3-12/".
	 */
	private String constructPath(DownloadableBundle bundle) {
		StringBuilder builder = new StringBuilder();
		builder.append("intl_dl/");
		builder.append(bundle.getIdentifier());
		builder.append("/");
		builder.append(bundle.getEdition());
		builder.append("-");
		builder.append(bundle.getVersion());
		String region = bundle.getRegionId();
		if (region != null && !region.equals("0")) {
		    builder.append("-");
		    builder.append(region);
		}
		return builder.append("/").toString();
	}
		
	/**
	 * Counts bundle rows regardless of local_path. With no kinds every row is counted; otherwise
	 * only rows whose kind is one of those given. A SQLException is logged and reported as 0.
	 */
	public long filesExistingCount(DownloadableType... kind) {
		DownloadablesDbHelper dbHelper = PilotApplication.getDownloadDbHelper();
		PilotApplication.getDownloadManager();
		
		try {
			QueryBuilder<DownloadableBundle, Integer> query = dbHelper.getBundleDao().queryBuilder();
			query.orderBy("version", false);
			if (kind.length == 0) {
				return query.countOf();
			}
			Where<DownloadableBundle,Integer> where = query.where();
			if (kind.length > 0) {
				where = where.in("kind", (Object[])kind);
			}
			
			return where.countOf();
		} catch (SQLException e) {
			Log.w(TAG, "Problem getting all downloads.", e);
			return 0;
		}
	}

	/**
	 * Returns rows with a non-null local_path, optionally limited to the given kinds and sorted by
	 * version in descending order. A row is kept only when DownloadUtils.getFromLocalSizeMap
	 * reports a size above zero. On SQLException an empty list is returned.
	 */
	public Collection<DownloadableBundle> filesDownloaded(DownloadableType... kind) {
		DownloadablesDbHelper dbHelper = PilotApplication.getDownloadDbHelper();
		PilotApplication.getDownloadManager();
		
		try {
			QueryBuilder<DownloadableBundle, Integer> query = dbHelper.getBundleDao().queryBuilder();
			query.orderBy("version", false);
			Where<DownloadableBundle,Integer> where = query.where().isNotNull("local_path");
			if (kind.length > 0) {
				where = where.and().in("kind", (Object[])kind);
			}
			List<DownloadableBundle> bundles = where.query();
			List<DownloadableBundle> downloaded = new ArrayList<DownloadableBundle>();
			PilotApplication.getDownloadManager();
			for (DownloadableBundle b : bundles) {
				if (DownloadUtils.getFromLocalSizeMap(b) > 0) {
					downloaded.add(b);
				}
			}
			return downloaded;
		} catch (SQLException e) {
			Log.w(TAG, "Problem getting all downloads.", e);
			return new ArrayList<DownloadableBundle>();
		}
	}
	
	/**
	 * Counts rows with a non-null local_path without the size check used by filesDownloaded, so
	 * this count can be higher than the size of that list.
	 */
	public long filesDownloadedCount(DownloadableType... kind) {
		DownloadablesDbHelper dbHelper = PilotApplication.getDownloadDbHelper();
		PilotApplication.getDownloadManager();
		
		try {
			QueryBuilder<DownloadableBundle, Integer> query = dbHelper.getBundleDao().queryBuilder();
			query.orderBy("version", false);
			Where<DownloadableBundle,Integer> where = query.where().isNotNull("local_path");
			if (kind.length > 0) {
				where = where.and().in("kind", (Object[])kind);
			}
			return where.countOf();
		} catch (SQLException e) {
			Log.w(TAG, "Problem getting all downloads.", e);
			return 0;
		}
	}

	/**
	 * A null or empty collection does nothing; otherwise the bundles are copied into an array and
	 * passed to the varargs overload.
	 */
	public void delete(Collection<DownloadableBundle> bundles) {
		if (bundles != null && !bundles.isEmpty()) {
			DownloadableBundle[] bundleArray = new DownloadableBundle[bundles.size()];
			bundleArray = bundles.toArray(bundleArray);
			delete(bundleArray);
		}
	}

	/**
	 * All deletion work is delegated to FileUtil.delete.
	 */
	public void delete(DownloadableBundle... bundles) {
    	FileUtil.delete(bundles);
	}
	
	/**
	 * Starting at the file's parent, removes directories one level at a time while they are empty
	 * directories, stopping at mBaseDir or at the first non-empty or non-directory parent.
	 */
	private void cleanEmptyParentDirectories(File f) {
		File parent = f.getParentFile();
		if (parent == null)
			return;

		while (!parent.getAbsolutePath().equals(mBaseDir.getAbsolutePath()) && parent.isDirectory() && parent.list().length == 0) {

			Log.d(TAG, "  Deleting empty dir " + parent.getAbsolutePath());
			Util.rdel(parent);

			parent = parent.getParentFile();
		}
	}

	/**
	 * 
	 * @return true if there are required downloads for a functional app, false otherwise.
	 */
	public boolean hasRequiredDownloads() {
		// Each check counts downloaded rows of a single type. For the two AU chart index types,
		// having no rows of that type at all also counts as satisfied.
		Log.d(TAG,"HasRequiredDownloads?");
		boolean navdataGnav = (filesDownloadedCount(DownloadableType.NAVDATA_WW_GNAV) > 0);
		Log.d(TAG,"- Navdata gnav ww downloaded: " + navdataGnav);
		
		boolean navdataDecoder = (filesDownloadedCount(DownloadableType.NAVDATA_DECODER) > 0);
		Log.d(TAG,"- Navdata decoder downloaded: " + navdataDecoder);

		boolean aopaFullDb = (filesDownloadedCount(DownloadableType.AOPA_FULL) > 0);
		Log.d(TAG,"- AOPA Full index downloaded: " + aopaFullDb);

		boolean iapIdx = (filesDownloadedCount(DownloadableType.IAP_SQLITE_INDEX) > 0);
		Log.d(TAG,"- IAP index downloaded: " + iapIdx);

		boolean gmapGeo_lores =  (filesDownloadedCount(DownloadableType.GMAP_GEOGRAPHY_LORES) > 0);
		Log.d(TAG,"- GMAP low res downloaded: " + gmapGeo_lores);
			
		boolean flchartIdxCA =  (filesDownloadedCount(DownloadableType.FLCHART_IDX_CA) > 0);
		Log.d(TAG,"- FLCHART_IDX_CA downloaded: " + flchartIdxCA);
		
		boolean flchartIdxEU =  (filesDownloadedCount(DownloadableType.FLCHART_IDX_EU) > 0);
		Log.d(TAG,"- FLCHART_IDX_EU downloaded: " + flchartIdxEU);
		
		boolean flchartIdxAU =  (filesDownloadedCount(DownloadableType.FLCHART_IDX_AU) > 0) || (filesExistingCount(DownloadableType.FLCHART_IDX_AU) == 0);
		Log.d(TAG,"- FLCHART_IDX_AU downloaded: " + flchartIdxAU);
		
		boolean flchartIdxAUSup =  (filesDownloadedCount(DownloadableType.FLCHART_IDX_AU_SUP) > 0) || (filesExistingCount(DownloadableType.FLCHART_IDX_AU_SUP) == 0);
		Log.d(TAG,"- FLCHART_IDX_AU_SUP downloaded: " + flchartIdxAUSup);
		
		boolean afdSqlite =  (filesDownloadedCount(DownloadableType.AFD_SQLITE) > 0);
		Log.d(TAG,"- AFD sqlite downloaded: " + afdSqlite);
		
		boolean hasEssentialDownloads = navdataGnav 
				&& navdataDecoder 
				&& iapIdx
		 		&& aopaFullDb 
				&& gmapGeo_lores;
		
		boolean hasChartDownads = flchartIdxCA 
								&& flchartIdxEU 
								&& flchartIdxAU 
								&& flchartIdxAUSup
								&& afdSqlite;
		
		// With an internet connection the chart set is required as well as the essentials;
		// offline, only the essentials decide the result.
		if (PilotApplication.getInstance().isConnectedToInternet()) {
			return hasEssentialDownloads && hasChartDownads ? true : false;
		}
		return hasEssentialDownloads ? true : false;
	}

	/**
	 * 
	 * @return a subset of DownloadableType needed for bare minimum necessary functionality.
	 */
	public List<DownloadableType> getRequiredDownloads() {
		// Adds each listed type that has no downloaded row, in the fixed order below. This list
		// includes types that hasRequiredDownloads never checks, such as FLCHART_VIS_OP,
		// CFS_SQLITE and AIP_SQLITE. It also lists the AU index types even when no rows of those
		// types exist.
		List<DownloadableType> required = new LinkedList<DownloadableType>();
		if (filesDownloadedCount(DownloadableType.NAVDATA_WW_GNAV) == 0)
			required.add(DownloadableType.NAVDATA_WW_GNAV);
		if (filesDownloadedCount(DownloadableType.NAVDATA_DECODER) == 0)
			required.add(DownloadableType.NAVDATA_DECODER);
		if (filesDownloadedCount(DownloadableType.AOPA_FULL) == 0)
			required.add(DownloadableType.AOPA_FULL);
		if (filesDownloadedCount(DownloadableType.IAP_SQLITE_INDEX) == 0)
			required.add(DownloadableType.IAP_SQLITE_INDEX);
		if (filesDownloadedCount(DownloadableType.FLCHART_IDX_CA) == 0)
			required.add(DownloadableType.FLCHART_IDX_CA);
		if (filesDownloadedCount(DownloadableType.FLCHART_IDX_EU) == 0)
			required.add(DownloadableType.FLCHART_IDX_EU);
		if (filesDownloadedCount(DownloadableType.FLCHART_IDX_AU) == 0)
			required.add(DownloadableType.FLCHART_IDX_AU);
		if (filesDownloadedCount(DownloadableType.FLCHART_IDX_AU_SUP) == 0)
			required.add(DownloadableType.FLCHART_IDX_AU_SUP);
		if (filesDownloadedCount(DownloadableType.FLCHART_VIS_OP) == 0)
			required.add(DownloadableType.FLCHART_VIS_OP);
		if (filesDownloadedCount(DownloadableType.AFD_SQLITE) == 0)
			required.add(DownloadableType.AFD_SQLITE);
		if (filesDownloadedCount(DownloadableType.CFS_SQLITE) == 0)
			required.add(DownloadableType.CFS_SQLITE);
		if (filesDownloadedCount(DownloadableType.AIP_SQLITE) == 0)
			required.add(DownloadableType.AIP_SQLITE);
		if (filesDownloadedCount(DownloadableType.GMAP_GEOGRAPHY_LORES) == 0)
			required.add(DownloadableType.GMAP_GEOGRAPHY_LORES);
		
		return required;
	}
	
	public void clearExternalDbcDir() {
	  // Only the directory's children are removed; the dbcbundles directory itself stays in place.
	  if (mExternalDbcBundleDir.exists() && mExternalDbcBundleDir.isDirectory()) {
	    for (File dbcFile : mExternalDbcBundleDir.listFiles()) {
	      Util.rdel(dbcFile);
	    }
	  }
	}

	public File getDbcLocalFile(String filename) {
	  return new File(mExternalDbcBundleDir, filename);
	}

  public File getCAPSCacheDir() {
    return mCAPSCacheDir;
  }

  public File getCAPSCacheTempDir() {
    return mCAPSCacheTempDir;
  }

  public void reset() {
    // Re-runs init with the application instance as the context, which replaces mContext and
    // recomputes every directory field.
    init(PilotApplication.getInstance());
  }
  
  public File getFilesDir(File baseDir) {
    // Builds "<baseDir>/Android/data/<package name>/files" for any given root.
    return new File(baseDir, "Android/data/" + PilotApplication.getInstance().getPackageName() + "/files");
  }
  
  /**
   * Same layout as defaultPath, but rooted at the given directory instead of mBaseDir.
   */
  public File getBundlePath(File sdcard, DownloadableBundle bundle) {
    return new File(new File(sdcard, constructPath(bundle)), new File(bundle.getBundlePath()).getName());
  }
}
