package com.dalnetec.pilot.afd;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.download.DownloadableBundle;
import com.dalnetec.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Airport documents (chart supplements, AIPs). A downloaded document index (AFD, CFS or AIP
 * sqlite) lists the regional document sets in its table "regions" (region_id, name, file_name,
 * size); each becomes a bundle of the same kind and release, stored under the index.
 */
public class AFDManager {
    private static final String TAG = AFDManager.class.getSimpleName();

    /** The region bundles the index bundle lists; empty when it lists none or cannot be read. */
    public ArrayList<DownloadableBundle> getRegions(DownloadableBundle index) {
        ArrayList<DownloadableBundle> regions = new ArrayList<>();
        File dir = PilotApplication.getFileManager().basePath(index);
        File db = new File(dir, index.getFileName() != null ? index.getFileName() : new File(index.getBundlePath()).getName());
        if (!db.exists()) {
            return regions;
        }
        SQLiteDatabase sqlite = null;
        try {
            sqlite = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor c = sqlite.rawQuery("SELECT region_id, name, file_name, size FROM regions", null)) {
                String base = index.getBundlePath() == null ? "" : index.getBundlePath().substring(0, index.getBundlePath().lastIndexOf('/') + 1);
                while (c.moveToNext()) {
                    String regionId = c.getString(0);
                    String fileName = c.getString(2);
                    regions.add(new DownloadableBundle(index.getKind(), c.getString(1), regionId, index.getEdition(),
                            index.getVersion(), index.getFromDate(), index.getToDate(), index.getRootUrl(),
                            base + fileName, c.isNull(3) ? null : c.getLong(3), null, null, null,
                            split(index.getBestowals()), split(index.getFeatureRegions()), index.getFeatureType(),
                            index.getFeatureSubtype(), index.getPriority(), index.getIdentifier() + "-" + regionId,
                            null, index.getDataType(), null, index.getMapArea(), fileName));
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "Unable to read regions of " + db, e);
        } finally {
            if (sqlite != null) {
                sqlite.close();
            }
        }
        return regions;
    }

    private static String[] split(String joined) {
        return joined == null ? null : joined.split(",");
    }
}
