package com.dalnetec.pilot.airport;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.binders.Chart;
import com.dalnetec.pilot.download.DownloadableBundle;
import com.dalnetec.pilot.download.DownloadableType;
import com.dalnetec.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The downloaded chart indexes (sqlite), opened on the work thread when the manager is made.
 * An index lists its charts in table "charts" (identifier, airport_icao, filename, state,
 * pdf_name, georef_file_name).
 */
public class ChartsManager {
    private static final String TAG = ChartsManager.class.getSimpleName();
    static final DownloadableType[] INDEX_KINDS = {
            DownloadableType.IAP_SQLITE_INDEX, DownloadableType.FLCHART_IDX_CA, DownloadableType.FLCHART_IDX_EU,
            DownloadableType.FLCHART_IDX_AU, DownloadableType.FLCHART_IDX_AU_SUP, DownloadableType.FLCHART_VIS_OP
    };

    /** Open index databases by the local path of their bundle. */
    private final Map<String, SQLiteDatabase> mIndexes = new LinkedHashMap<>();
    private final List<Runnable> mTempCallbacks = new ArrayList<>();
    private boolean mInitialized = false;

    public ChartsManager() {
        PilotApplication.postWork(this::openIndexes);
    }

    private void openIndexes() {
        for (DownloadableBundle bundle : PilotApplication.getFileManager().filesDownloaded(INDEX_KINDS)) {
            File db = new File(bundle.getLocalPath());
            if (bundle.getFileName() != null) {
                db = new File(db.getParentFile(), bundle.getFileName());
            }
            try {
                SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                synchronized (this) {
                    mIndexes.put(bundle.getLocalPath(), sqlite);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "Unable to open chart index " + db, e);
            }
        }
        List<Runnable> callbacks;
        synchronized (this) {
            mInitialized = true;
            callbacks = new ArrayList<>(mTempCallbacks);
            mTempCallbacks.clear();
        }
        for (Runnable r : callbacks) {
            r.run();
        }
    }

    public synchronized boolean areDBsInitialized() {
        return mInitialized;
    }

    /** Runs r once the indexes are open (on the work thread), or now if they are. */
    public void addTempCallback(Runnable r) {
        synchronized (this) {
            if (!mInitialized) {
                mTempCallbacks.add(r);
                return;
            }
        }
        PilotApplication.postWork(r);
    }

    /** The index entry of the chart (by airport and file name), or null. */
    public synchronized ChartMetadata findChartMetaFor(Chart chart) {
        String[] args = {chart.getAirportICAO(), chart.getFileName()};
        if (args[0] == null || args[1] == null) {
            return null;
        }
        for (SQLiteDatabase db : mIndexes.values()) {
            try (Cursor c = db.rawQuery("SELECT identifier, state, pdf_name, georef_file_name FROM charts"
                    + " WHERE airport_icao = ? AND filename = ?", args)) {
                if (c.moveToFirst()) {
                    return new ChartMetadata(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "Chart index query failed.", e);
            }
        }
        return null;
    }

    /** Closes the index of a bundle about to be deleted. */
    public synchronized void onPreDelete(DownloadableBundle bundle) {
        SQLiteDatabase db = mIndexes.remove(bundle.getLocalPath());
        if (db != null) {
            db.close();
        }
    }
}
