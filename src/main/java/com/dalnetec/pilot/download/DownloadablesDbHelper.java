/*
 * Manages the SQLite database of downloadable bundles and their catalog metadata through ORMLite.
 * It creates the schema and migrates it step by step. It copies feature groups, regions, locales,
 * types, subtypes, map areas and downloads from remote indexes into tables, and answers lookups on
 * them. Index data enters through addFeatureStructures, addMapAreas and addIntlDownloads, and the
 * last of these also pushes download attributes onto bundle rows with the same identifier. Some
 * lookups query the tables directly, and others read an IntlDbo snapshot that getDbo builds lazily
 * and keeps in mDbo; resetDbo must rebuild that snapshot after the feature tables change. Cleanup
 * methods delete superseded or removed bundles, and where they delete files they do so before
 * deleting the rows.
 */
package com.dalnetec.pilot.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetec.application.Util;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.download.intl.IntlDownload;
import com.dalnetec.pilot.download.intl.IntlDownloadLocale;
import com.dalnetec.pilot.download.intl.IntlDownloadSnapshot;
import com.dalnetec.pilot.download.intl.IntlFeatureGroup;
import com.dalnetec.pilot.download.intl.IntlFeatureRegion;
import com.dalnetec.pilot.download.intl.IntlFeatureSubType;
import com.dalnetec.pilot.download.intl.IntlFeatureType;
import com.dalnetec.pilot.download.intl.IntlMapArea;
import com.dalnetec.pilot.downloadRootIndex.DownloadLocale;
import com.dalnetec.pilot.downloadRootIndex.FeatureGroup;
import com.dalnetec.pilot.downloadRootIndex.FeatureRegion;
import com.dalnetec.pilot.downloadRootIndex.FeatureSubType;
import com.dalnetec.pilot.downloadRootIndex.FeatureType;
import com.dalnetec.pilot.downloadRootIndex.RootIndex;
import com.dalnetec.util.Log;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Extends the ORMLite Android open helper, so onCreate runs for a new database file and onUpgrade
 * runs when VERSION is higher than the stored schema version; DAOs come from the inherited getDao.
 */
public class DownloadablesDbHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = DownloadablesDbHelper.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * File name joined to the directory given to the constructor; reset deletes this same file.
     */
    public static final String DATABASE_NAME = "downloadables.db";

    /**
     * Schema version handed to the helper. onUpgrade runs every block whose target lies above the
     * old version and at or below this one, so raising it needs a matching new block there, while
     * onCreate has to build this version's schema directly.
     */
    private static final int VERSION = 37;

    /**
     * Column names shared by the raw migration SQL and the ORMLite query clauses; queries pass
     * them as plain strings, so they must equal the column names the entity classes use.
     */
    public static final String FIELD_REGION_ID = "region_id";
    public static final String FIELD_BESTOWALS = "bestowals";
    public static final String FIELD_FEATURE_TYPE = "feature_type";
    public static final String FIELD_FEATURE_TYPE_ID = "feature_type_id";
    public static final String FIELD_FEATURE_SUBTYPE = "feature_subtype";
    public static final String FIELD_PRIORITY = "priority";
    public static final String FIELD_FEATURE_REGIONS = "feature_regions";
    public static final String FIELD_IDENTIFIER = "identifier";
    public static final String FIELD_ORDER = "order";
    public static final String FIELD_MAP_ORDER = "map_order";
    public static final String FIELD_MAP_AREA = "map_area";
    public static final String FIELD_BOUNDARY_POINTS = "boundary_points";
    public static final String FIELD_DETAIL_TEXT = "detail_text";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_GROUP = "group";

    /**
     * Full path of the database file, kept so reset can delete the file after closing.
     */
    private final String mPath;

    /**
     * Puts the database file inside the given directory, e.g. directory /files/dl gives
     * /files/dl/downloadables.db; the same joined path is stored in mPath.
     */
    public DownloadablesDbHelper(Context context, String path) {
        super(context, new File(path, DATABASE_NAME).getPath(), null, VERSION);
        mPath = new File(path, DATABASE_NAME).getPath();
    }

    /**
     * Creates one entity's table from its ORMLite annotations. A SQLException, for instance from a
     * table that already exists, is only logged, so callers go on creating the remaining tables.
     */
    private void createTable(Class<?> clazz) {
        try {
            Log.i(TAG, "Creating table: " + clazz);

            TableUtils.createTable(getConnectionSource(), clazz);
        } catch (SQLException e) {
            Log.e(TAG, "Failed to create table for class : " + clazz, e);
        }
    }

    /**
     * Builds the full current schema for a new file: the same nine tables that emptyDatabase
     * clears. Upgrade steps never run on a new file, so any table added by a later onUpgrade step
     * must also be listed here.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase,
                         ConnectionSource connectionSource) {

        createTable(DownloadableBundle.class);
        createTable(DownloadableRegionGeometry.class);
        createTable(IntlFeatureGroup.class);
        createTable(IntlDownloadLocale.class);
        createTable(IntlFeatureRegion.class);
        createTable(IntlFeatureSubType.class);
        createTable(IntlFeatureType.class);
        createTable(IntlMapArea.class);
        createTable(IntlDownload.class);
    }

    /**
     * Applies migration steps in ascending version order. Each block tests neu >= N && old < N, so
     * an upgrade from any older version runs every intermediate step once, in sequence. Each block
     * has its own catch, so a failed step is logged and the later ones still run. Blocks from 30
     * on also require old >= 28, so they are skipped for older files, whose download table is
     * first created by the step for 28 from the current IntlDownload class.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
                          ConnectionSource connectionSource, int old, int neu) {
        Log.d(TAG, "upgrading from " + old + " to " + neu);
        // Any version increase sets this long preference to 0, so whatever reads it sees zero
        // after an upgrade.
        if (neu > old) {
            PilotApplication.getSharedPreferences().edit()
                    .putLong("avdl_last_update_2018_03_23", 0).commit();
        }
        // add mod datetime to bundle db
        if ((neu >= 2) && (old == 1)) {
            // Reached only on an upgrade from exactly version 1; ADD COLUMN leaves every existing
            // row with NULL in mod_date.
            try {
                // get database
                Dao<DownloadableBundle, ?> dbcBundleDao = getBundleDao();
                // execute raw update command
                String command = "ALTER TABLE " +
                        "bundles" +
                        " ADD COLUMN '" +
                        "mod_date" +
                        "' BIGINT";
                dbcBundleDao.executeRaw(command);
            } catch (SQLException e) {
                Log.w(TAG, "Unable to upgrade downloadable database.");
            }
        }
        // add queue id to bundle db
        if ((neu >= 5) && (old < 5)) {
            // Existing rows get NULL in the new queue_id column.
            try {
                // get database
                Dao<DownloadableBundle, ?> dbcBundleDao = getBundleDao();
                // execute raw update command
                String command = "ALTER TABLE " +
                        "bundles" +
                        " ADD COLUMN '" +
                        "queue_id" +
                        "' BIGINT";
                dbcBundleDao.executeRaw(command);

            } catch (SQLException e) {
                Log.w(TAG, "Unable to upgrade downloadable database.");
            }
        }
        // drop dbc_bundles table from database
        if ((neu >= 9) && (old < 9)) {
            // DROP TABLE throws when dbc_bundles does not exist; the catch reports that as a
            // warning and the upgrade continues. The bundle DAO only serves as a channel for raw
            // SQL.
            try {
                // get database
                Dao<DownloadableBundle, ?> dbcBundleDao = getBundleDao();
                // execute raw update command to delete table
                String command = "DROP TABLE " + "dbc_bundles";
                dbcBundleDao.executeRaw(command);
            } catch (SQLException e) {
                Log.w(TAG, "WARNING: dbc_bundles did not exist.");
            }
        }

        if ((neu >= 10) && (old < 10)) {
            // The DEFAULT clause writes 'LEGACY' into bestowals for every existing row, the same
            // value convertBundle starts from.
            try {
                // get database
                Dao<DownloadableBundle, ?> dbcBundleDao = getBundleDao();
                // execute raw update command
                String command = "ALTER TABLE " +
                        "bundles" +
                        " ADD COLUMN '" +
                        FIELD_BESTOWALS +
                        "' STRING DEFAULT 'LEGACY'";
                dbcBundleDao.executeRaw(command);
            } catch (SQLException e) {
                Log.w(TAG, "Unable to upgrade downloadable database.");
            }
        }

        if ((neu >= 11) && (old < 11)) {
            try {
                // get database
                Dao<DownloadableBundle, ?> bundleDao = getBundleDao();
                // execute raw update command
                int i;
                // Adds feature_type, feature_subtype and priority in turn. The try encloses the
                // whole loop, so if one ALTER fails, the columns after it are not added. With i
                // limited to 0..2 the default branch is never taken.
                for (i = 0; i < 3; i++) {
                    String fieldName;
                    String fieldType;
                    switch (i) {
                        case 0:
                            fieldName = FIELD_FEATURE_TYPE;
                            fieldType = "VARCHAR";
                            break;
                        case 1:
                            fieldName = FIELD_FEATURE_SUBTYPE;
                            fieldType = "VARCHAR";
                            break;
                        case 2:
                            fieldName = FIELD_PRIORITY;
                            fieldType = "BIGINT";
                            break;
                        default:
                            fieldName = "";
                            fieldType = "";
                            break;
                    }
                    String command = "ALTER TABLE " +
                            "bundles" +
                            " ADD COLUMN '" +
                            fieldName +
                            "' " +
                            fieldType;
                    bundleDao.executeRaw(command);
                }

            } catch (SQLException e) {
                Log.w(TAG, "Unable to upgrade downloadable database.");
            }
        }

        // Adds feature_regions; convertBundle and addIntlDownloads later fill it.
        if ((neu >= 13) && (old < 13)) {
            try {
                // get database
                Dao<DownloadableBundle, ?> dbcBundleDao = getBundleDao();
                // execute raw update command
                String command = "ALTER TABLE " +
                        "bundles" +
                        " ADD COLUMN '" +
                        FIELD_FEATURE_REGIONS +
                        "' VARCHAR";
                dbcBundleDao.executeRaw(command);
            } catch (SQLException e) {
                Log.w(TAG, "Unable to upgrade downloadable database.");
            }
        }

        // Adds identifier, the column most lookups, upserts and cleanup methods below match on.
        if ((neu >= 14) && (old < 14)) {
            try {
                // get database
                Dao<DownloadableBundle, ?> dbcBundleDao = getBundleDao();
                // execute raw update command
                String command = "ALTER TABLE " +
                        "bundles" +
                        " ADD COLUMN '" +
                        FIELD_IDENTIFIER +
                        "' VARCHAR";
                dbcBundleDao.executeRaw(command);
            } catch (SQLException e) {
                Log.w(TAG, "Unable to upgrade downloadable database.");
            }
        }

        // Renames bundlePath, from_e_date, to_e_date and rootUrl to snake_case by copying rows
        // through a temporary table: create the temporary table with the new definitions, copy in
        // with aliased old names, drop the original, recreate it, copy back, drop the temporary
        // table.
        if ((neu >= 20) && (old < 20)) {
            try {
                // rebuild the bundles table, renaming the old date and path columns

                Dao<DownloadableBundle, ?> bundleDao = getBundleDao();

                String tableName = "bundles";

                String tempTableName = tableName + "_tmp";

                // Column definitions used for both the temporary table and the rebuilt one. INSERT
                // ... SELECT matches columns by position, so this order must stay aligned with
                // fields and oldFields.
                String primaryIdFields = "id" +
                        " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        FIELD_BESTOWALS +
                        " VARCHAR," +
                        "bundle_path" +
                        " VARCHAR," +
                        "edition" +
                        " VARCHAR," +
                        FIELD_FEATURE_REGIONS +
                        " VARCHAR," +
                        FIELD_FEATURE_SUBTYPE +
                        " VARCHAR," +
                        FIELD_FEATURE_TYPE +
                        " VARCHAR," +
                        "from_date" +
                        " BIGINT," +
                        "to_date" +
                        " BIGINT," +
                        FIELD_IDENTIFIER +
                        " VARCHAR," +
                        "kind" +
                        " VARCHAR," +
                        "local_path" +
                        " VARCHAR," +
                        FIELD_NAME +
                        " VARCHAR," +
                        FIELD_PRIORITY +
                        " INTEGER," +
                        "mod_date" +
                        " INTEGER," +
                        "queue_id" +
                        " BIGINT," +
                        FIELD_REGION_ID +
                        " VARCHAR," +
                        "root_url" +
                        " VARCHAR NOT NULL," +
                        "size" +
                        " BIGINT," +
                        "version" +
                        " VARCHAR";

                String fields = "id" +
                        ',' +
                        FIELD_BESTOWALS +
                        ',' +
                        "bundle_path" +
                        ',' +
                        "edition" +
                        ',' +
                        FIELD_FEATURE_REGIONS +
                        ',' +
                        FIELD_FEATURE_SUBTYPE +
                        ',' +
                        FIELD_FEATURE_TYPE +
                        ',' +
                        "from_date" +
                        ',' +
                        "to_date" +
                        ',' +
                        FIELD_IDENTIFIER +
                        ',' +
                        "kind" +
                        ',' +
                        "local_path" +
                        ',' +
                        FIELD_NAME +
                        ',' +
                        FIELD_PRIORITY +
                        ',' +
                        "mod_date" +
                        ',' +
                        "queue_id" +
                        ',' +
                        FIELD_REGION_ID +
                        ',' +
                        "root_url" +
                        ',' +
                        "size" +
                        ',' +
                        "version";

                // Same columns in the same order as fields, but read under the old names with AS
                // aliases, e.g. the value in bundlePath lands in bundle_path. If the old table
                // lacks any listed column, the first INSERT fails.
                String oldFields = "id" +
                        ',' +
                        FIELD_BESTOWALS +
                        ',' +
                        "bundlePath AS bundle_path" +
                        ',' +
                        "edition" +
                        ',' +
                        FIELD_FEATURE_REGIONS +
                        ',' +
                        FIELD_FEATURE_SUBTYPE +
                        ',' +
                        FIELD_FEATURE_TYPE +
                        ',' +
                        "from_e_date AS from_date" +
                        ',' +
                        "to_e_date AS to_date" +
                        ',' +
                        FIELD_IDENTIFIER +
                        ',' +
                        "kind" +
                        ',' +
                        "local_path" +
                        ',' +
                        FIELD_NAME +
                        ',' +
                        FIELD_PRIORITY +
                        ',' +
                        "mod_date" +
                        ',' +
                        "queue_id" +
                        ',' +
                        FIELD_REGION_ID +
                        ',' +
                        "rootUrl AS root_url" +
                        ',' +
                        "size" +
                        ',' +
                        "version";

                String command;

                // Both this table and the recreated one declare root_url NOT NULL, so an old row
                // whose rootUrl is NULL makes the first INSERT fail and ends the rebuild through
                // the catch.
                command = "CREATE TEMPORARY TABLE " + tempTableName + "(" + primaryIdFields + ")";
                bundleDao.executeRaw(command);

                command =
                        "INSERT INTO " +
                                tempTableName +
                                " SELECT " +
                                oldFields +
                                " FROM " +
                                tableName;
                bundleDao.executeRaw(command);

                // An exception after this DROP and before the copy back is only logged, and in
                // that case the rows exist only in the temporary table.
                command = "DROP TABLE " + tableName;
                bundleDao.executeRaw(command);

                command = "CREATE TABLE " + tableName + "(" + primaryIdFields + ")";
                bundleDao.executeRaw(command);

                command =
                        "INSERT INTO " +
                                tableName +
                                " SELECT " +
                                fields +
                                " FROM " +
                                tempTableName;
                bundleDao.executeRaw(command);

                command = "DROP TABLE " + tempTableName;
                bundleDao.executeRaw(command);
            } catch (SQLException e) {
                Log.w(TAG, "Unable to upgrade downloadable database.", e);
            }

            // Rebuilds regions the same way but renames nothing; only the seven listed columns are
            // kept, so any other column of the old table is dropped. It has its own try and runs
            // even when the bundles rebuild failed.
            try {
                Dao<DownloadableBundle, ?> bundleDao = getBundleDao();

                String tableName = "regions";

                String tempTableName = tableName + "_tmp";

                String primaryIdFields = "id" +
                        " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "edition" +
                        " VARCHAR," +
                        "kind" +
                        " VARCHAR," +
                        FIELD_NAME +
                        " VARCHAR," +
                        FIELD_REGION_ID +
                        " VARCHAR," +
                        "version" +
                        " VARCHAR," +
                        "wkt" +
                        " VARCHAR";

                String fields = "id" +
                        ',' +
                        "edition" +
                        ',' +
                        "kind" +
                        ',' +
                        FIELD_NAME +
                        ',' +
                        FIELD_REGION_ID +
                        ',' +
                        "version" +
                        ',' +
                        "wkt";

                String command;

                command = "CREATE TEMPORARY TABLE " + tempTableName + "(" + primaryIdFields + ")";
                bundleDao.executeRaw(command);

                command =
                        "INSERT INTO " +
                                tempTableName +
                                " SELECT " +
                                fields +
                                " FROM " +
                                tableName;
                bundleDao.executeRaw(command);

                command = "DROP TABLE " + tableName;
                bundleDao.executeRaw(command);

                command = "CREATE TABLE " + tableName + "(" + primaryIdFields + ")";
                bundleDao.executeRaw(command);

                command =
                        "INSERT INTO " +
                                tableName +
                                " SELECT " +
                                fields +
                                " FROM " +
                                tempTableName;
                bundleDao.executeRaw(command);

                command = "DROP TABLE " + tempTableName;
                bundleDao.executeRaw(command);

            } catch (SQLException e) {
                Log.w(TAG, "Unable to upgrade download regions database.", e);
            }
        }
        if ((neu >= 22) && (old < 22)) {
            // The five ALTERs share one try, so a failure leaves the columns after it unadded:
            // order, data_type, boundary_points, map_area and file_name in that order.
            try {
                // get database
                Dao<DownloadableBundle, ?> dbcBundleDao = getBundleDao();
                // execute raw update command
                String command = "ALTER TABLE " +
                        "bundles" +
                        " ADD COLUMN '" +
                        FIELD_ORDER +
                        "' INTEGER";
                dbcBundleDao.executeRaw(command);
                // execute raw update command
                command = "ALTER TABLE " +
                        "bundles" +
                        " ADD COLUMN '" +
                        "data_type" +
                        "' VARCHAR";
                dbcBundleDao.executeRaw(command);
                // execute raw update command
                command = "ALTER TABLE " +
                        "bundles" +
                        " ADD COLUMN '" +
                        FIELD_BOUNDARY_POINTS +
                        "' VARCHAR";
                dbcBundleDao.executeRaw(command);
                // execute raw update command
                command = "ALTER TABLE " +
                        "bundles" +
                        " ADD COLUMN '" +
                        FIELD_MAP_AREA +
                        "' VARCHAR";
                dbcBundleDao.executeRaw(command);
                // execute raw update command
                command = "ALTER TABLE " +
                        "bundles" +
                        " ADD COLUMN '" +
                        "file_name" +
                        "' VARCHAR";
                dbcBundleDao.executeRaw(command);
            } catch (SQLException e) {
                Log.w(TAG, "Unable to upgrade downloadable database.", e);
            }
        }

        // add new int'l tables
        if ((neu >= 23) && (old < 23)) {
            // Creates five catalog tables for files from before 23; a table that cannot be created
            // is logged and skipped by createTable.
            createTable(IntlFeatureGroup.class);
            createTable(IntlDownloadLocale.class);
            createTable(IntlFeatureRegion.class);
            createTable(IntlFeatureSubType.class);
            createTable(IntlFeatureType.class);
        }
        // fill in missing date ranges
        if ((neu >= 26) && (old < 26)) {
            // Replaces NULL date bounds: from_date becomes 0 and to_date the fixed large constant,
            // so comparisons on these columns see numbers instead of NULL, which no SQL comparison
            // matches. Failures are only printed.
            try {
                Dao<DownloadableBundle, ?> dbcBundleDao = getBundleDao();
                dbcBundleDao.executeRaw(
                        "UPDATE "
                                + "bundles"
                                + " SET "
                                + "from_date"
                                + " = 0"
                                + " WHERE "
                                + "from_date"
                                + " IS NULL"
                );
                dbcBundleDao.executeRaw(
                        "UPDATE "
                                + "bundles"
                                + " SET "
                                + "to_date"
                                + " = 253402300799999"
                                + " WHERE "
                                + "to_date"
                                + " IS NULL"
                );
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // add map areas
        if ((neu >= 27) && (old < 27)) {
            createTable(IntlMapArea.class);
        }
        // add downloads
        if ((neu >= 28) && (old < 28)) {
            createTable(IntlDownload.class);
        }
        // name terrain bundles that have no name
        if ((neu >= 29) && (old < 29)) {
            // Only rows whose name is NULL change, so names already set survive; four terrain
            // kinds receive fixed display names, two of them sharing Medium Resolution.
            try {
                Dao<DownloadableBundle, ?> dbcBundleDao = getBundleDao();
                // LOW
                dbcBundleDao.executeRaw(
                        "UPDATE "
                                + "bundles"
                                + " SET "
                                + FIELD_NAME
                                + " = 'Low Resolution'"
                                + " WHERE "
                                + "kind"
                                + " = 'TERRAIN_WORLDWIDE_LOW'"
                                + " AND "
                                + FIELD_NAME
                                + " IS NULL"
                );
                // MED WW
                dbcBundleDao.executeRaw(
                        "UPDATE "
                                + "bundles"
                                + " SET "
                                + FIELD_NAME
                                + " = 'Medium Resolution'"
                                + " WHERE "
                                + "kind"
                                + " = 'TERRAIN_WORLDWIDE_MEDIUM'"
                                + " AND "
                                + FIELD_NAME
                                + " IS NULL"
                );
                // MED US
                dbcBundleDao.executeRaw(
                        "UPDATE "
                                + "bundles"
                                + " SET "
                                + FIELD_NAME
                                + " = 'Medium Resolution'"
                                + " WHERE "
                                + "kind"
                                + " = 'TERRAIN_US_MEDIUM'"
                                + " AND "
                                + FIELD_NAME
                                + " IS NULL"
                );
                // HIGH US
                dbcBundleDao.executeRaw(
                        "UPDATE "
                                + "bundles"
                                + " SET "
                                + FIELD_NAME
                                + " = 'High Resolution'"
                                + " WHERE "
                                + "kind"
                                + " = 'TERRAIN_US_HIGH'"
                                + " AND "
                                + FIELD_NAME
                                + " IS NULL"
                );
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // add features_regions to downloads
        if ((neu >= 30) && (old < 30) && (old >= 28)) {
            // Adds feature_regions to the download table; skipped for files older than 28, whose
            // download table comes straight from the current class at the step for 28.
            try {
                // execute raw update command
                getDao(IntlDownload.class).executeRaw(
                        "ALTER TABLE "
                                + "download"
                                + " ADD COLUMN '"
                                + FIELD_FEATURE_REGIONS
                                + "' VARCHAR"
                );
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // add bestowals to downloads
        if ((neu >= 31) && (old < 31) && (old >= 28)) {
            // Adds bestowals to download, under the same old >= 28 gate.
            try {
                // execute raw update command
                getDao(IntlDownload.class).executeRaw(
                        "ALTER TABLE "
                                + "download"
                                + " ADD COLUMN '"
                                + FIELD_BESTOWALS
                                + "' VARCHAR"
                );
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // give placeholder bundles with known identifiers their kinds
        int foundAipVersion = 0;
        if ((neu >= 33) && (old < 33) && (old >= 28)) {
            try {
                final Dao<DownloadableBundle, ?> dao = getBundleDao();
                // Seven query-and-update passes run in one batch. Each retypes PLACEHOLDER bundles
                // with one fixed identifier to a specific kind, e.g. a placeholder with identifier
                // terrain-ww-low becomes TERRAIN_WORLDWIDE_LOW. Placeholders with any other
                // identifier keep their kind.
                dao.callBatchTasks(
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                List<DownloadableBundle> bundles = dao
                                        .queryBuilder()
                                        .where()
                                        .eq("kind", DownloadableType.PLACEHOLDER)
                                        .and()
                                        .eq(FIELD_IDENTIFIER, "terrain-ww-low")
                                        .query();
                                for (DownloadableBundle bundle : bundles) {
                                    bundle.setKind(DownloadableType.TERRAIN_WORLDWIDE_LOW);
                                    dao.update(bundle);
                                }
                                bundles = dao
                                        .queryBuilder()
                                        .where()
                                        .eq("kind", DownloadableType.PLACEHOLDER)
                                        .and()
                                        .eq(FIELD_IDENTIFIER, "terrain-ww-med")
                                        .query();
                                for (DownloadableBundle bundle : bundles) {
                                    bundle.setKind(DownloadableType.TERRAIN_WORLDWIDE_MEDIUM);
                                    dao.update(bundle);
                                }
                                bundles = dao
                                        .queryBuilder()
                                        .where()
                                        .eq("kind", DownloadableType.PLACEHOLDER)
                                        .and()
                                        .eq(FIELD_IDENTIFIER, "terrain-namerica-med")
                                        .query();
                                for (DownloadableBundle bundle : bundles) {
                                    bundle.setKind(DownloadableType.TERRAIN_US_MEDIUM);
                                    dao.update(bundle);
                                }
                                bundles = dao
                                        .queryBuilder()
                                        .where()
                                        .eq("kind", DownloadableType.PLACEHOLDER)
                                        .and()
                                        .eq(FIELD_IDENTIFIER, "terrain-namerica-hi")
                                        .query();
                                for (DownloadableBundle bundle : bundles) {
                                    bundle.setKind(DownloadableType.TERRAIN_US_HIGH);
                                    dao.update(bundle);
                                }
                                bundles = dao
                                        .queryBuilder()
                                        .where()
                                        .eq("kind", DownloadableType.PLACEHOLDER)
                                        .and()
                                        .eq(FIELD_IDENTIFIER, "ca-flchart-idx")
                                        .query();
                                for (DownloadableBundle bundle : bundles) {
                                    bundle.setKind(DownloadableType.FLCHART_IDX_CA);
                                    dao.update(bundle);
                                }
                                bundles = dao
                                        .queryBuilder()
                                        .where()
                                        .eq("kind", DownloadableType.PLACEHOLDER)
                                        .and()
                                        .eq(FIELD_IDENTIFIER, "eu-flchart-idx")
                                        .query();
                                for (DownloadableBundle bundle : bundles) {
                                    bundle.setKind(DownloadableType.FLCHART_IDX_EU);
                                    dao.update(bundle);
                                }
                                bundles = dao
                                        .queryBuilder()
                                        .where()
                                        .eq("kind", DownloadableType.PLACEHOLDER)
                                        .and()
                                        .eq(FIELD_IDENTIFIER, "ca-afd")
                                        .query();
                                for (DownloadableBundle bundle : bundles) {
                                    bundle.setKind(DownloadableType.CFS_SQLITE);
                                    dao.update(bundle);
                                }
                                return null;
                            }
                        }
                );
            } catch (Exception e) {
                Log.d(TAG, "ERROR on upgrade.", e);
            }
        }
        // verify the identifier map
        if ((neu >= 34) && (old < 34) && (old >= 28)) {
            // Runs only for upgrades that start between version 28 and 33 inclusive.
            IntlDownloadSnapshot.verifyIdMap();
        }
        // update IAP identifiers from their feature subtype
        if ((neu >= 35) && (old < 35) && (old >= 28)) {
            try {
                final Dao<DownloadableBundle, ?> dao = getBundleDao();
                // Rewrites IAP identifiers from their subtype. With identifier p-q-r and subtype
                // T_AB the result is ab-q-idx-r: the lowercased last subtype part, the middle
                // identifier part, -idx-, then the last identifier part. Bundles whose identifier
                // does not split into exactly three parts on '-', or whose subtype does not split
                // into exactly two on '_', stay as they are.
                dao.callBatchTasks(
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                dao.queryBuilder();
                                List<DownloadableBundle> bundles = dao
                                        .queryBuilder()
                                        .where()
                                        .eq("kind", DownloadableType.IAP)
                                        .query();
                                // update identifier to match the feature subtype
                                for (DownloadableBundle bundle : bundles) {
                                    // A null identifier or subtype throws here, which ends the
                                    // batch; the catch below only prints it.
                                    String rawIdentifier = bundle.getIdentifier();
                                    String[] parts = rawIdentifier.split("-");
                                    if (parts.length != 3) {
                                        continue;
                                    }
                                    rawIdentifier = parts[2];
                                    String rawSubType = bundle.getFeatureSubtype();
                                    String[] subTypeParts = rawSubType.split("_");
                                    if (subTypeParts.length != 2) {
                                        continue;
                                    }
                                    bundle.setIdentifier(subTypeParts[subTypeParts.length - 1].toLowerCase() + "-" + parts[1] + "-idx" + "-" + rawIdentifier);
                                    dao.update(bundle);
                                }
                                return null;
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // update low to tac
        if ((neu >= 36) && (old < 36) && (old >= 28)) {
            // Selects SECTIONAL_IFR_LOW bundles whose feature_type is ENROUTECHART_IFR_LOW_TAC
            // before the batch and retypes them to TAC_IFR_LOW inside it.
            try {
                final Dao<DownloadableBundle, ?> dao = getBundleDao();
                final List<DownloadableBundle> bundles = dao
                        .queryBuilder()
                        .where()
                        .eq(FIELD_FEATURE_TYPE, "ENROUTECHART_IFR_LOW_TAC")
                        .and()
                        .eq("kind", DownloadableType.SECTIONAL_IFR_LOW)
                        .query();
                // callBatchTasks returns the callable's value, so resetAll is true exactly when at
                // least one bundle was retyped.
                boolean resetAll = dao.callBatchTasks(
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                boolean resetAll = false;
                                for (DownloadableBundle bundle : bundles) {
                                    bundle.setKind(DownloadableType.TAC_IFR_LOW);
                                    dao.update(bundle);
                                    if (!resetAll) {
                                        resetAll = true;
                                    }
                                }
                                return resetAll;
                            }
                        }
                );
                // The offline maps reset runs after the batch, and only when something changed.
                if (resetAll) {
                    PilotApplication.getOfflineMaps().resetAll(PilotApplication.getInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // finally update aip sqlite
        if ((neu >= 37) && (old < 37) && (old >= 28)) {
            // Finds PLACEHOLDER bundles of feature type APDOCS stored under aipIndex.sqlite,
            // retypes them to AIP_SQLITE in a batch, and then passes each of them to
            // getAFDManager().getRegions.
            try {
                final Dao<DownloadableBundle, ?> dao = getBundleDao();
                final List<DownloadableBundle> bundles = dao
                        .queryBuilder()
                        .where()
                        .eq(FIELD_FEATURE_TYPE, "APDOCS")
                        .and()
                        .eq("file_name", "aipIndex.sqlite")
                        .and()
                        .eq("kind", DownloadableType.PLACEHOLDER)
                        .query();
                // Set before the batch runs; an exception in the batch skips the getRegions calls
                // through the catch.
                if ((bundles != null) && !bundles.isEmpty()) {
                    foundAipVersion = 1;
                }
                boolean resetAll = dao.callBatchTasks(
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                boolean resetAll = false;
                                for (DownloadableBundle bundle : bundles) {
                                    bundle.setKind(DownloadableType.AIP_SQLITE);
                                    dao.update(bundle);
                                    if (!resetAll) {
                                        resetAll = true;
                                    }
                                }
                                return resetAll;
                            }
                        }
                );
                if (foundAipVersion == 1) {
                    for (DownloadableBundle bundle : bundles) {
                        PilotApplication.getAFDManager().getRegions(bundle);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the bundle DAO typed with Integer ids; ORMLite's getDao caches DAOs, so repeated
     * calls return the same one.
     */
    public Dao<DownloadableBundle, Integer> getBundleDao() throws SQLException {
        return getDao(DownloadableBundle.class);
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Deletes every row of the nine tables onCreate builds but keeps the tables; an exception
     * stops at the failing table and leaves the later ones filled. mDbo is not touched, so getDbo
     * keeps returning the earlier snapshot until resetDbo runs.
     */
    public void emptyDatabase() throws SQLException {
        TableUtils.clearTable(getConnectionSource(), DownloadableBundle.class);
        TableUtils.clearTable(getConnectionSource(), DownloadableRegionGeometry.class);
        TableUtils.clearTable(getConnectionSource(), IntlFeatureGroup.class);
        TableUtils.clearTable(getConnectionSource(), IntlDownloadLocale.class);
        TableUtils.clearTable(getConnectionSource(), IntlFeatureRegion.class);
        TableUtils.clearTable(getConnectionSource(), IntlFeatureSubType.class);
        TableUtils.clearTable(getConnectionSource(), IntlFeatureType.class);
        TableUtils.clearTable(getConnectionSource(), IntlMapArea.class);
        TableUtils.clearTable(getConnectionSource(), IntlDownload.class);
    }

    /**
     * Upserts the root index's groups, its regions with their locales, and its types with their
     * subtypes, matching each row on identifier. New identifiers are created, and existing rows
     * are updated only when a compared field differs. The three sections have separate try blocks,
     * so an error stops the rest of its own section while the next section still runs. Rows
     * missing from the index are never deleted here, and the snapshot is not rebuilt.
     */
    public void addFeatureStructures(RootIndex index) {
        try {
            Dao<IntlFeatureGroup, ?> groupDao = getDao(IntlFeatureGroup.class);
            for (FeatureGroup group : index.featureGroups) {
                // queryForFirst gives null when no row has this identifier, which selects the
                // create branch; when an identifier appears more than once, only the first row is
                // compared and updated.
                Object o = whereI(groupDao.queryBuilder().where(), group.identifier).queryForFirst();
                if (o == null) {
                    IntlFeatureGroup newGroup = new IntlFeatureGroup(group.identifier, group.name,
                                                                     group.order);
                    groupDao.create(newGroup);
                } else {
                    IntlFeatureGroup existing = (IntlFeatureGroup) o;
                    // Objects.equals counts two nulls as equal, so a null name in both the index
                    // and the row is treated as unchanged and causes no update.
                    if (!(Objects.equals(group.name, existing.getName()) &&
                          Objects.equals(group.order ,existing.getOrder()))) {
                        existing.setName(group.name);
                        existing.setOrder(group.order);
                        groupDao.update(existing);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "ERROR adding groups.", e);
        }
        try {
            Dao<IntlFeatureRegion, ?> featureRegionDao = getDao(IntlFeatureRegion.class);
            Dao<IntlDownloadLocale, ?> downloadLocaleDao = getDao(IntlDownloadLocale.class);
            for (FeatureRegion region : index.featureRegions) {
                Object o = whereI(featureRegionDao.queryBuilder().where(), region.identifier).queryForFirst();
                if (o == null) {
                    IntlFeatureRegion newRegion = new IntlFeatureRegion(region.identifier, region.name,
                                                                        region.order);
                    featureRegionDao.create(newRegion);
                } else {
                    IntlFeatureRegion existing = (IntlFeatureRegion) o;
                    if (!(Objects.equals(region.name, existing.getName()) &&
                          Objects.equals(region.order, existing.getOrder()))) {
                        existing.setName(region.name);
                        existing.setOrder(region.order);
                        featureRegionDao.update(existing);
                    }
                }
                // Each locale row records the region listing it. If a later region in the index
                // lists the same locale identifier, the row's regionId moves to that later region,
                // so the last listing wins.
                for (DownloadLocale downloadLocale : region.downloadLocales) {
                    Object foundLocale = whereI(downloadLocaleDao.queryBuilder().where(), downloadLocale.identifier).queryForFirst();
                    if (foundLocale == null) {
                        IntlDownloadLocale newDl = new IntlDownloadLocale(downloadLocale.identifier,
                                                                          region.identifier);
                        downloadLocaleDao.create(newDl);
                    } else {
                        IntlDownloadLocale existingDl = (IntlDownloadLocale) foundLocale;
                        if (!Objects.equals(region.identifier, existingDl.getRegionId())) {
                            existingDl.setRegionId(region.identifier);
                            downloadLocaleDao.update(existingDl);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "ERROR adding regions/locales.", e);
        }
        try {
            Dao<IntlFeatureType, ?> featureTypeDao = getDao(IntlFeatureType.class);
            Dao<IntlFeatureSubType, ?> featureSubTypeDao = getDao(IntlFeatureSubType.class);
            for (FeatureType featureType : index.featureTypes) {
                Object o = whereI(featureTypeDao.queryBuilder().where(), featureType.identifier).queryForFirst();
                if (o == null) {
                    IntlFeatureType newType = new IntlFeatureType(featureType.group,
                                                                  featureType.identifier,
                                                                  featureType.name,
                                                                  featureType.order);
                    featureTypeDao.create(newType);
                } else {
                    IntlFeatureType existing = (IntlFeatureType) o;
                    if (!(Objects.equals(featureType.group, existing.getGroup()) &&
                          Objects.equals(featureType.name, existing.getName()) &&
                          Objects.equals(featureType.order, existing.getOrder()))) {
                        existing.setGroup(featureType.group);
                        existing.setName(featureType.name);
                        existing.setOrder(featureType.order);
                        featureTypeDao.update(existing);
                    }
                }
                // Subtypes point at their parent type through featureTypeId; an existing subtype
                // listed under a different type is moved to that type.
                for (FeatureSubType featureSubType : featureType.featureSubTypes) {
                    Object foundSubType = whereI(featureSubTypeDao.queryBuilder().where(), featureSubType.identifier).queryForFirst();
                    if (foundSubType == null) {
                        IntlFeatureSubType newSubType = new IntlFeatureSubType(featureSubType.identifier,
                                                                               featureSubType.name,
                                                                               featureSubType.order,
                                                                               featureType.identifier);
                        featureSubTypeDao.create(newSubType);
                    } else {
                        IntlFeatureSubType existing = (IntlFeatureSubType) foundSubType;
                        if (!(Objects.equals(featureSubType.name, existing.getName()) &&
                              Objects.equals(featureSubType.order, existing.getOrder()) &&
                              Objects.equals(featureType.identifier, existing.getFeatureTypeId()))) {
                            existing.setName(featureSubType.name);
                            existing.setOrder(featureSubType.order);
                            existing.setFeatureTypeId(featureType.identifier);
                            featureSubTypeDao.update(existing);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "ERROR adding types/subtypes.", e);
        }
    }

    /**
     * Adds the identifier test to a where: IS NULL for a null identifier, because an equality test
     * against NULL never matches in SQL, and equality otherwise. A null where is returned as null.
     */
    private static Where<?, ?> whereI(Where<?, ?> where, String identifier) throws SQLException {
        if (where == null) {
            return null;
        }
        if (identifier == null) {
            return where.isNull("identifier");
        }
        return where.eq("identifier", identifier);
    }

    /**
     * Snapshot of the five feature tables built by getDbo. Changes to those tables do not refresh
     * it; only getDbo(true) or resetDbo does.
     */
    private IntlDbo mDbo;

    /**
     * Returns the cached snapshot and builds it on first use.
     */
    synchronized public IntlDbo
    getDbo() throws SQLException {
        return getDbo(false);
    }

    /**
     * Synchronized, so two threads never build the snapshot at the same time. On first use or with
     * reset true, all five feature tables are read in full and a new IntlDbo replaces the old one.
     * A failing query throws before mDbo is assigned, so the previous snapshot stays.
     */
    synchronized public IntlDbo
    getDbo(boolean reset) throws SQLException {
        if ((mDbo == null) || reset) {
            List<IntlFeatureGroup> featureGroups = getDao(IntlFeatureGroup.class).queryForAll();
            List<IntlFeatureRegion> featureRegions = getDao(IntlFeatureRegion.class).queryForAll();
            List<IntlDownloadLocale> downloadLocales = getDao(IntlDownloadLocale.class).queryForAll();
            List<IntlFeatureType> featureTypes = getDao(IntlFeatureType.class).queryForAll();
            List<IntlFeatureSubType> featureSubTypes = getDao(IntlFeatureSubType.class).queryForAll();
            mDbo = new IntlDbo(featureGroups,
                               featureRegions,
                               downloadLocales,
                               featureTypes,
                               featureSubTypes);
        }
        return mDbo;
    }

    /**
     * Rebuilds the snapshot; a SQLException is printed and the old snapshot is kept.
     */
    public void resetDbo() {
        try {
            getDbo(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the name of the first feature type row with this identifier, or null when none
     * matches or the query fails.
     */
    public String getFeatureTypeName(String identifier) {
        try {
            Dao<IntlFeatureType, ?> featureTypeDao = getDao(IntlFeatureType.class);
            IntlFeatureType featureType = featureTypeDao.queryForFirst(featureTypeDao.queryBuilder().where().eq("identifier", identifier).prepare());
            if (featureType != null) {
                return featureType.getName();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup against the subtype table; the local variable holds a subtype despite its name.
     */
    public String getFeatureSubTypeName(String identifier) {
        try {
            Dao<IntlFeatureSubType, ?> featureSubTypeDao = getDao(IntlFeatureSubType.class);
            IntlFeatureSubType featureType = featureSubTypeDao.queryForFirst(featureSubTypeDao.queryBuilder().where().eq("identifier", identifier).prepare());
            if (featureType != null) {
                return featureType.getName();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For each given feature type, collects the distinct identifiers of bundles with that type.
     * Keys are 'type,subtype' for each subtype the snapshot lists for the type, or the bare type
     * when it has none. For type T with subtypes S1 and S2 the keys are T,S1 and T,S2, each
     * present only if some bundle matched, while a type without subtypes gets its key even with an
     * empty list.
     */
    public HashMap<String, List<String>> mapBundleIdsToType(List<IntlFeatureType> featureTypes) throws SQLException {
        // Reads the cached snapshot, so subtypes stored since its last rebuild are not considered;
        // a null subtype map yields an empty result.
        HashMap<String, List<IntlFeatureSubType>> featureSubTypeMap = getDbo().getSubTypeMap();
        HashMap<String, List<String>> bundleMap = new HashMap<>();

        if (featureSubTypeMap == null) {
            return bundleMap;
        }

        Dao<DownloadableBundle, ?> dao = getBundleDao();
        for (IntlFeatureType featureType : featureTypes) {
            String featureTypeStr = featureType.getIdentifier();
            List<IntlFeatureSubType> featureSubTypes = featureSubTypeMap.get(featureTypeStr);
            boolean hasSubTypes = ((featureSubTypes != null) && !featureSubTypes.isEmpty());

            if (hasSubTypes) {
                for (IntlFeatureSubType featureSubType : featureSubTypes) {
                    String featureSubTypeStr = featureSubType.getIdentifier();
                    //Query for names of all bundles that match both type and subtype
                    QueryBuilder<DownloadableBundle, ?> query = dao.queryBuilder();
                    // Distinct with only the identifier column selected, so each returned bundle
                    // carries just its identifier and repeated identifiers come back once.
                    query.distinct().selectColumns(FIELD_IDENTIFIER);

                    Where<DownloadableBundle, ?> where = query.where()
                            .eq(FIELD_FEATURE_TYPE, featureTypeStr)
                            .and()
                            .eq(FIELD_FEATURE_SUBTYPE, featureSubTypeStr);

                    // The where goes to the filtered download catalog, and the builder it returns
                    // runs the query; which rows it keeps is decided there.
                    List<DownloadableBundle> bundleMapResults = PilotApplication.getFilteredDownloadCatalog()
                            .filterDownloadableBundle(where).query();
                    if ((bundleMapResults != null) &&
                        !bundleMapResults.isEmpty()) {
                        String typeSubTypeKey = featureTypeStr + "," + featureSubTypeStr;
                        List<String> bundleIds = bundleMap.get(typeSubTypeKey);
                        if (bundleIds == null) {
                            bundleIds = new ArrayList<>();
                        }
                        for (DownloadableBundle b : bundleMapResults) {
                            bundleIds.add(b.getIdentifier());
                        }
                        bundleMap.put(typeSubTypeKey, bundleIds);
                    }
                }
            } else {
                //Query for names of all bundles that match type
                QueryBuilder<DownloadableBundle, ?> query = dao.queryBuilder();
                query.distinct().selectColumns(FIELD_IDENTIFIER);
                Where<DownloadableBundle, ?> where = query.where()
                        .eq(FIELD_FEATURE_TYPE, featureTypeStr);

                List<DownloadableBundle> bundleMapResults = PilotApplication.getFilteredDownloadCatalog()
                        .filterDownloadableBundle(where).query();
                List<String> bundleIds = bundleMap.get(featureTypeStr);
                if (bundleIds == null) {
                    bundleIds = new ArrayList<>();
                }
                for (DownloadableBundle b : bundleMapResults) {
                    String bundleId = b.getIdentifier();
                    // Null identifiers are skipped in this branch only; the subtype branch adds
                    // whatever the rows hold.
                    if (bundleId != null) {
                        bundleIds.add(bundleId);
                    }
                }
                bundleMap.put(featureTypeStr, bundleIds);
            }
        }
        return bundleMap;
    }

    /**
     * Inserts each identifier-name pair that has no row with both the same identifier and the same
     * name, all in one batch. An identifier that is already stored under another name gets a
     * second row instead of an update, and no row is ever removed.
     */
    public void addMapAreas(final HashMap<String, String> mapAreas) {
        try {
            final Dao<IntlMapArea, ?> dao = getDao(IntlMapArea.class);

            final Set<Map.Entry<String, String>> newMapAreas = mapAreas.entrySet();
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // One SelectArg is reused: its value is set to the current name before each
                    // query, so the name is bound as a statement argument instead of being written
                    // into the SQL text.
                    SelectArg selectArg = new SelectArg();
                    for (Map.Entry<String, String> entry : newMapAreas) {
                        String identifier = entry.getKey();
                        String name = entry.getValue();
                        selectArg.setValue(name);
                        List<IntlMapArea> res = dao
                                .queryBuilder()
                                .where()
                                .eq("identifier", identifier)
                                .and()
                                .eq("name", selectArg)
                                .query();
                        if ((res == null) || res.isEmpty()) {
                            IntlMapArea mapArea = new IntlMapArea(identifier, name);
                            dao.create(mapArea);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "ERROR adding map areas.", e);
        }
    }

    /**
     * Works in two phases. First, each converted download is matched on identifier and name:
     * unmatched ones are inserted, and matched rows take the new values through set and are
     * updated. Second, bundle rows with the same identifier take over the download's boundary
     * points, map area, feature type and subtype, bestowals and feature regions whenever any of
     * the six differs. Any exception ends the method and is only logged, so a failure in the first
     * phase skips the second.
     */
    public void addIntlDownloads(List<com.dalnetec.pilot.downloadSecondaryIndex.Download> downloadables) {
        try {
            final Dao<IntlDownload, ?> dao = getDao(IntlDownload.class);

            final List<IntlDownload> newBundles = new ArrayList<>();
            for (com.dalnetec.pilot.downloadSecondaryIndex.Download d : downloadables) {
                // All entries are converted before the batch starts, so a conversion error leaves
                // the download table untouched.
                newBundles.add(new IntlDownload(d));
            }
            dao.callBatchTasks(
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            SelectArg selectArg = new SelectArg();
                            for (IntlDownload newBundle : newBundles) {
                                String identifier = newBundle.getIdentifier();
                                String name = newBundle.getName();
                                // Entries with a null name are skipped here but still reach the
                                // bundle pass below, which does not look at the name.
                                if (name == null) {
                                    continue;
                                }
                                selectArg.setValue(name);
                                List<IntlDownload> res = dao
                                        .queryBuilder()
                                        .where()
                                        .eq(FIELD_IDENTIFIER, identifier)
                                        .and()
                                        .eq(FIELD_NAME, selectArg)
                                        .query();
                                if ((res == null) || res.isEmpty()) {
                                    dao.create(newBundle);
                                } else {
                                    for (IntlDownload old : res) {
                                        old.set(newBundle);
                                        dao.update(old);
                                    }
                                }
                            }
                            return null;
                        }
                    }
            );
            final Dao<DownloadableBundle,?> bDao = getBundleDao();
            final List<DownloadableBundle> updatables = new ArrayList<>();
            for (IntlDownload download : newBundles) {
                String boundaryPoints = download.getBoundaryPointsRaw();
                String mapArea = download.getMapArea();
                String featureType = download.getFeatureType();
                String featureSubType = download.getFeatureSubType();
                String bestowals = download.getBestowals();
                String featureRegions = download.getFeatureRegions();

                // bundles with this identifier whose download attributes differ
                Where<DownloadableBundle, ?> where = bDao
                        .queryBuilder()
                        .where()
                        .eq(FIELD_IDENTIFIER, download.getIdentifier());
                // Each attribute adds exactly one clause: IS NOT NULL when the new value is null,
                // otherwise (column <> value OR column IS NULL), because <> alone is never true
                // for a NULL column. The identifier clause plus these six are then folded by or(6)
                // and and(2) into identifier = ? AND (any of the six differs).
                if (boundaryPoints == null) {
                    where.isNotNull(FIELD_BOUNDARY_POINTS);
                } else {
                    where.ne(FIELD_BOUNDARY_POINTS, boundaryPoints)
                            .isNull(FIELD_BOUNDARY_POINTS)
                            .or(2);
                }
                if (mapArea == null) {
                    where.isNotNull(FIELD_MAP_AREA);
                } else {
                    where.ne(FIELD_MAP_AREA, mapArea)
                            .isNull(FIELD_MAP_AREA)
                            .or(2);
                }
                if (featureType == null) {
                    where.isNotNull(FIELD_FEATURE_TYPE);
                } else {
                    where.ne(FIELD_FEATURE_TYPE, featureType)
                            .isNull(FIELD_FEATURE_TYPE)
                            .or(2);
                }
                if (featureSubType == null) {
                    where.isNotNull(FIELD_FEATURE_SUBTYPE);
                } else {
                    where.ne(FIELD_FEATURE_SUBTYPE, featureSubType)
                            .isNull(FIELD_FEATURE_SUBTYPE)
                            .or(2);
                }
                if (bestowals == null) {
                    where.isNotNull(FIELD_BESTOWALS);
                } else {
                    where.ne(FIELD_BESTOWALS, bestowals)
                            .isNull(FIELD_BESTOWALS)
                            .or(2);
                }
                if (featureRegions == null) {
                    where.isNotNull(FIELD_FEATURE_REGIONS);
                } else {
                    where.ne(FIELD_FEATURE_REGIONS, featureRegions)
                            .isNull(FIELD_FEATURE_REGIONS)
                            .or(2);
                }
                where.or(6).and(2);
                // Matching bundles are only changed in memory and collected here; they are written
                // together in one batch afterwards, so an exception during this loop leaves every
                // bundle row as it was.
                List<DownloadableBundle> bundles = where.query();
                for (DownloadableBundle bundle : bundles) {
                    bundle.setBoundaryPointsRaw(boundaryPoints);
                    bundle.setMapArea(mapArea);
                    bundle.setFeatureType(featureType);
                    bundle.setFeatureSubtype(featureSubType);
                    bundle.setBestowals(bestowals);
                    bundle.setFeatureRegions(featureRegions);
                    updatables.add(bundle);
                }
            }
            bDao.callBatchTasks(
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (DownloadableBundle up : updatables) {
                                bDao.update(up);
                            }
                            return null;
                        }
                    }
            );
        } catch (Exception e) {
            Log.d(TAG, "ERROR adding IntlDownloads.", e);
        }
    }

    /**
     * Returns the name of the first map area row with this identifier; addMapAreas can store
     * several names for one identifier, and the database decides which row comes first.
     */
    public String getMapAreaName(String identifier) {
        try {
            Dao<IntlMapArea, ?> mapDao = getDao(IntlMapArea.class);
            IntlMapArea mapArea = mapDao.queryForFirst(mapDao.queryBuilder()
                                                              .where()
                                                              .eq("identifier", identifier)
                                                              .prepare());
            if (mapArea != null) {
                return mapArea.getName();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the download's detail text through the catalog's DownloadCache, keyed by the prepared
     * statement's SQL text. The database is queried only when the cache returns nothing and
     * isNullResult is false for that key, and the result, null included, is then passed to
     * cacheDownloadResult together with the identifier.
     */
    public String getDetailText(String identifier) {
        try {
            Dao<IntlDownload, ?> dao = getDao(IntlDownload.class);
            PreparedQuery<IntlDownload> preparedQuery = dao
                    .queryBuilder()
                    .where()
                    .eq("identifier", identifier)
                    .prepare();
            String query = preparedQuery.getStatement();
            DownloadCache cache = PilotApplication.getDownloadCatalog().getDownloadCache();
            IntlDownload intlDownload = cache.getDownloadQuery(query);
            if ((intlDownload == null) &&
                !cache.isNullResult(query)) {
                intlDownload = dao.queryForFirst(preparedQuery);
                cache.cacheDownloadResult(query, intlDownload, identifier);
            }
            if (intlDownload != null) {
                return intlDownload.getDetailText();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns downloads of the given feature type whose subtype and map area equal the arguments;
     * a null subtype or map area matches only rows with NULL in that column. The where also passes
     * through the catalog's filterIntlDownload before it runs. Returns null after a SQLException.
     */
    public List<IntlDownload> getBoundaryPoints(String featureType,
                                                String featureSubType,
                                                String mapArea) {
        try {
            Dao<IntlDownload, ?> dao = getDao(IntlDownload.class);
            Where<IntlDownload, ?> where = dao
                    .queryBuilder()
                    .where();
            where.eq(FIELD_FEATURE_TYPE, featureType);
            where.and();
            if (featureSubType == null) {
                where.isNull(FIELD_FEATURE_SUBTYPE);
            } else {
                where.eq(FIELD_FEATURE_SUBTYPE, featureSubType);
            }
            where.and();
            if (mapArea == null) {
                where.isNull(FIELD_MAP_AREA);
            } else {
                where.eq(FIELD_MAP_AREA, mapArea);
            }
            PilotApplication.getDownloadCatalog().filterIntlDownload(where);
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills catalog fields on bundles whose feature type, subtype and identifier are all null,
     * using convertBundle; only bundles it recognises are written back. Returns true when the
     * batch completes and false after any exception, which is logged.
     */
    public boolean convertLegacyBundles() {
        try {
            final Dao<DownloadableBundle, ?> dao = getDao(DownloadableBundle.class);
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Loads every bundle row and filters in Java, so the work grows with the whole
                    // table.
                    List<DownloadableBundle> bundles = dao.queryBuilder().query();
                    for (DownloadableBundle bundle : bundles) {
                        if (bundle.getFeatureType() == null &&
                            bundle.getFeatureSubtype() == null &&
                            bundle.getIdentifier() == null) {
                            if (convertBundle(bundle)) {
                                dao.update(bundle);
                            }
                        }
                    }
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            Log.d(TAG, "Error in convertLegacyBundles: ", e);
        }
        return false;
    }

    /**
     * Maps a legacy bundle to fixed catalog values, chosen by the ordinal of its kind, and writes
     * them onto the object; the caller saves it. Any ordinal not listed returns false and leaves
     * the bundle untouched. Because cases are ordinals, inserting or reordering DownloadableType
     * constants changes which case a kind falls into.
     */
    private boolean convertBundle(DownloadableBundle bundle) {
        String featureType       = null;
        String featureSubtype    = null;
        String identifier        = null;
        String name              = null;
        Integer priority         = null;
        String version           = null;
        String edition           = null;
        String fileName          = null;
        // The locals stay null unless a case sets them, and null values are not copied onto the
        // bundle, so its stored values for those fields are kept.
        String bestowals         = "LEGACY";
        String mapArea           = null;
        String featureRegions    = null;
        Integer order            = null;

        // legacy bundle kinds, matched by their ordinal
        switch (bundle.getKind().ordinal()) {
        case 19:
            featureType = "TERRAIN";
            featureSubtype = "TERRAIN_WORLD";
            identifier = "terrain-ww-med";
            name = "Medium Resolution";
            priority = 23;
            fileName = "006-D2659-00-Z09.dat";
            bestowals = "GPBASE";
            featureRegions = null;
            edition = bundle.getEdition();
            version = bundle.getVersion();
            // Edition and version must be non-null for the terrain kinds. A 15000 in the edition
            // and a 150 in the version become 15T, e.g. edition 15000123 gives 15T123 and version
            // 1501 gives 15T1; replace changes every occurrence, not only the prefix.
            if (edition.startsWith("15000")) {
                edition = edition.replace("15000", "15T");
            }
            if (version.startsWith("150")) {
                version = version.replace("150", "15T");
            }
            break;
        case 18:
            featureType = "TERRAIN";
            featureSubtype = "TERRAIN_NAMERICA";
            identifier = "terrain-namerica-hi";
            name = "High Resolution";
            priority = 22;
            fileName = "006-D2659-11-Z10.dat";
            bestowals = "GPBASE";
            featureRegions = "US,CA,NA";
            edition = bundle.getEdition();
            version = bundle.getVersion();
            if (edition.startsWith("15000")) {
                edition = edition.replace("15000", "15T");
            }
            if (version.startsWith("150")) {
                version = version.replace("150", "15T");
            }
            break;
        case 20:
            featureType = "TERRAIN";
            featureSubtype = "TERRAIN_NAMERICA";
            identifier = "terrain-namerica-med";
            name = "Medium Resolution";
            priority = 23;
            fileName = "006-D2659-11-Z09.dat";
            bestowals = "GPBASE";
            featureRegions = "US,CA,NA";
            edition = bundle.getEdition();
            version = bundle.getVersion();
            if (edition.startsWith("15000")) {
                edition = edition.replace("15000", "15T");
            }
            if (version.startsWith("150")) {
                version = version.replace("150", "15T");
            }
            break;
        case 21:
            featureType = "TERRAIN";
            featureSubtype = "TERRAIN_WORLD";
            identifier = "terrain-ww-low";
            name = "Low Resolution";
            priority = 26;
            fileName = "006-D2659-00-Z06.dat";
            bestowals = "GPBASE";
            featureRegions = null;
            edition = bundle.getEdition();
            version = bundle.getVersion();
            if (edition.startsWith("15000")) {
                edition = edition.replace("15000", "15T");
            }
            if (version.startsWith("150")) {
                version = version.replace("150", "15T");
            }
            break;
        case 43:
            featureType = "APINFO";
            identifier = "us-aopa-db";
            name = "U.S. Airport Information";
            priority = null;
            fileName = "aopa.sqlite";
            bestowals = "LEGACY";
            featureRegions = "NA,US";
            break;
        case 46:
            featureType = "SAFETAXI";
            name = "U.S. SafeTaxi";
            identifier = "us-safetaxi";
            priority = 1;
            fileName = "safetaxi.img";
            bestowals = "USST";
            featureRegions = "NA,US";
            break;
        case 14:
            bestowals = "LEGACY";
            featureType = "APDOCS";
            featureSubtype = "APDOCS_US_AFD";
            name = "U.S. Chart Supplement (A/FD)";
            identifier = "us-afd";
            priority = null;
            fileName = "afdFileIndex.sqlite";
            featureRegions = "NA,US";
            break;
        case 45:
            featureType = "MAPDATA";
            identifier = "map-lores";
            name = "Basic Map Data";
            priority = 1;
            fileName = "geography.img";
            bestowals = "GPBASE";
            break;
        case 44:
            featureType = "MAPDATA";
            identifier = "map-hires";
            name = "Detailed Map Data";
            priority = 1;
            fileName = "geography.img";
            bestowals = "GPBASE";
            break;
        case 33:
            featureType = "OBSTACLE";
            identifier = "obstacle";
            name = "Obstacle Database";
            priority = null;
            fileName = "obstacle.odb";
            bestowals = "GPBASE";
            break;
        case 37:
            bestowals = "USST";
            priority = null;
            featureType = "FLCHART";
            name = "U.S. FliteCharts";
            identifier = "us-flchart-idx";
            featureSubtype = "FLCHART_US";
            fileName = "chart_index.sqlite";
            featureRegions = "NA,US";
            break;
        case 12:
            featureType = "RWYDIAG";
            priority = null;
            name = "U.S. Runway Diagrams";
            identifier = "us-aopa-rwys";
            featureRegions = "NA,US";
            bestowals = "USBASIC";
            break;
        case 64:
            featureType = "NAVDB";
            priority = 20;
            name = "Garmin Worldwide Nav Data";
            identifier = "grmn-navdb-ww";
            // The bundle's version goes into the file name, e.g. version 2101 gives
            // dci-navdb-ww-2101.dat.
            fileName = "dci-navdb-ww-" + bundle.getVersion() + ".dat";
            bestowals = "LEGACY";
            break;
        case 2:
            featureType = "ENROUTECHART_IFR_LOW";
            featureSubtype = "ENROUTECHART_IFR_LOW_US";
            priority = 1000;
            featureRegions = "US,NA";
            bestowals = "USBASIC";
            order = 0;
            // The name must be non-null. Names starting with L keep their spaces in the
            // identifier, while AKH and P names have spaces turned into underscores, e.g. AKH 2
            // gives ifr_low_alaska-ENR_AKH_2 with map area AK. A name matching none of the three
            // leaves identifier and map area unset, yet the bundle still counts as converted.
            name = bundle.getName();
            if (name.startsWith("L")) {
                identifier = "ifr_low-ENR_" + name;
                mapArea = "CONUS";
            } else if (name.startsWith("AKH")) {
                identifier = "ifr_low_alaska-ENR_" + name.replace(' ', '_');
                mapArea = "AK";
            } else if (name.startsWith("P")) {
                identifier = "ifr_low-ENR_" + name.replace(' ', '_');
                mapArea = "HA";
            }
            break;
        case 1:
            featureType = "ENROUTECHART_IFR_HIGH";
            featureSubtype = "ENROUTECHART_IFR_HIGH_US";
            priority = 1000;
            featureRegions = "US,NA";
            bestowals = "USBASIC";
            order = 0;
            name = bundle.getName();
            // H is tested first, but AKH names start with A and so reach the second branch, e.g.
            // AKH 1 gives ifr_high_alaska-ENR_AKH_1. A name matching neither keeps the bundle's
            // old identifier.
            if (name.startsWith("H")) {
                identifier = "ifr_high-ENR_" + name.replace(' ', '_');
                mapArea = "CONUS";
            } else if (name.startsWith("AKH")) {
                identifier = "ifr_high_alaska-ENR_" + name.replace(' ', '_');
                mapArea = "AK";
            }
            break;
        case 3:
            featureType = "ENROUTECHART_WAC";
            featureSubtype = "ENROUTECHART_WAC_US";
            priority = 1000;
            featureRegions = "US,NA";
            bestowals = "USBASIC";
            order = 0;
            name = bundle.getName();
            // Only names ending in " WAC" get an identifier, e.g. X WAC gives wac_d-X_WAC.
            if (name.endsWith(" WAC")) {
                identifier = "wac_d-" + name.replace(' ', '_');
            }
            break;
        case 0:
            featureType = "ENROUTECHART_VFR";
            featureSubtype = "ENROUTECHART_VFR_US";
            priority = 1000;
            featureRegions = "US,NA";
            bestowals = "USBASIC";
            order = 0;
            name = bundle.getName();
            // Every name gets an identifier, e.g. Ab Cd gives vfr_d-Ab_Cd_SEC; a null name throws
            // here.
            identifier = "vfr_d-" + name.replace(' ', '_') + "_SEC";
            break;
        default:
            return false;
        }

        // bestowals and featureType are always written, and every listed case sets a feature type;
        // the other fields are written only when non-null.
        bundle.setBestowals(bestowals);
        if (featureRegions != null) {
            bundle.setFeatureRegions(featureRegions);
        }
        if (featureSubtype != null) {
            bundle.setFeatureSubtype(featureSubtype);
        }
        bundle.setFeatureType(featureType);
        if (identifier != null) {
            bundle.setIdentifier(identifier);
        }
        if (name != null) {
            bundle.setName(name);
        }
        if (priority != null) {
            bundle.setPriority(priority);
        }
        if (order != null) {
            bundle.setOrder(order);
        }
        if (mapArea != null) {
            bundle.setMapArea(mapArea);
        }
        if (fileName != null) {
            bundle.setFileName(fileName);
        }
        if (edition != null) {
            bundle.setEdition(edition);
        }
        if (version != null) {
            bundle.setVersion(version);
        }
        return true;
    }

    ///
    /// Cleanup
    ///

    private void cleanupNonDownloadedMatches(DownloadableBundle matchable) {
        // Removes non-downloaded bundles sharing the bundle path or identifier
        // of the given bundle that it supersedes.

        // short circuit if the passed in item isn't valid.
        if (!matchable.isValid()) {
            return;
        }
        List<DownloadableBundle> toBeDeleted = new ArrayList<>();
        try {
            Dao<DownloadableBundle, ?> dao = getBundleDao();
            String bundlePath = matchable.getBundlePath();
            String identifier = matchable.getIdentifier();
            Where<DownloadableBundle, ?> nonDownloadedMatches = dao.queryBuilder()
                    .where()
                    .isNull("local_path");
            // The clause stack becomes local_path IS NULL AND (bundle_path = ? OR identifier = ?):
            // or(2) merges the two equality tests and and(2) joins the result with the null check,
            // so only bundles without a local path are candidates.
            nonDownloadedMatches
                    .eq("bundle_path", bundlePath)
                    .eq(FIELD_IDENTIFIER, identifier)
                    .or(2)
                    .and(2);
            List<DownloadableBundle> nonDownloaded = nonDownloadedMatches.query();
            // collect the matches the matchable has precedence over
            for (DownloadableBundle match : nonDownloaded) {
                // A bundle that is still downloading is kept even when the given bundle ranks
                // above it.
                if (matchable.isBetterThan(match) && !match.isDownloading()) {
                    toBeDeleted.add(match);
                }
            }
            // An empty list makes removeFromDb return at once without touching the database.
            removeFromDb(toBeDeleted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the rows and also the files of the bundles that report being downloaded.
     */
    public void removeFromDb(Collection<DownloadableBundle> set) {
        removeFromDb(true, set);
    }

    /**
     * Copies the collection into an array for the varargs overload; a null or empty collection
     * does nothing.
     */
    public void removeFromDb(boolean deleteFiles, Collection<DownloadableBundle> set) {
        if ((set == null) ||
            set.isEmpty()) {
            return;
        }
        DownloadableBundle[] array = new DownloadableBundle[set.size()];
        set.toArray(array);
        removeFromDb(deleteFiles, array);
    }

    /**
     * Files first, rows second: with deleteFiles true, bundles reporting isDownloaded have their
     * files removed through DownloadUtils.deleteBundle before any row is deleted. Row deletions
     * run in one batch and their count is logged. A database failure is only printed, and by then
     * the files may already be gone.
     */
    public void removeFromDb(boolean deleteFiles,
                             final DownloadableBundle ... array) {
        if ((array == null) ||
            (array.length <= 0)) {
            return;
        }

        // step 1: Cull out the downloaded items and delete their files.
        if (deleteFiles) {
            ArrayList<DownloadableBundle> downloaded = new ArrayList<>();
            for (DownloadableBundle down : array) {
                if (down.isDownloaded()) {
                    downloaded.add(down);
                }
            }
            DownloadUtils.deleteBundle(downloaded);
        }

        // step 2: delete the array from the downloadables DB
        try {
            final Dao<DownloadableBundle, ?> dao = getBundleDao();
            dao.callBatchTasks(
                    () -> {
                        int count = 0;
                        for (DownloadableBundle d : array) {
                            // dao.delete matches on the id and returns the number of rows removed,
                            // 0 for a bundle no longer stored, so the logged count can be lower
                            // than the array length.
                            count += dao.delete(d);
                            PilotApplication.isDebuggable();
                        }
                        Log.d(TAG, "Deleted " + count + " stale items from the downloadables database (cleanUpOldDownloadables)");
                        return null;
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike cleanupNonDownloadedMatches, the query has no local_path test, so downloaded matches
     * are included and removeFromDb deletes their files as well.
     */
    public void cleanupDownloadedMatches(DownloadableBundle matchable) {
        // Removes bundles sharing the bundle path or identifier of the
        // given bundle that it supersedes.

        // short circuit if the passed in item isn't valid.
        if (!matchable.isValid()) {
            return;
        }
        List<DownloadableBundle> toBeDeleted = new ArrayList<>();
        try {
            Dao<DownloadableBundle, ?> dao = getBundleDao();
            String bundlePath = matchable.getBundlePath();
            String identifier = matchable.getIdentifier();
            Where<DownloadableBundle, ?> downloadedMatches = dao.queryBuilder()
                    .where();
            // or(2) merges the two equality tests into bundle_path = ? OR identifier = ?, which
            // forms the whole where.
            downloadedMatches
                    .eq("bundle_path", bundlePath)
                    .eq(FIELD_IDENTIFIER, identifier)
                    .or(2);
            List<DownloadableBundle> downloaded = downloadedMatches.query();
            // collect the matches the matchable has precedence over
            for (DownloadableBundle match : downloaded) {
                if (matchable.isBetterThan(match) && !match.isDownloading()) {
                    toBeDeleted.add(match);
                }
            }
            removeFromDb(toBeDeleted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes everything tied to one feature type in this order: bundle and download rows with
     * that feature_type, subtypes whose feature_type_id equals it, the type row itself, and then
     * the snapshot is rebuilt. No files are deleted here. A SQLException stops at the failing step
     * and leaves the later tables and the snapshot unchanged.
     */
    public void removeFeatureType(String featureType) {
        try {
            // remove from bundles
            DeleteBuilder<DownloadableBundle, ?> bundleBuilder = getDao(DownloadableBundle.class).deleteBuilder();
            bundleBuilder.where().eq("feature_type", featureType);
            int bundleRowsDeleted = bundleBuilder.delete();
            Log.d(TAG, "Deleted " + bundleRowsDeleted + " rows from bundles due to location 'null', for feature type '" + featureType + "'.");
            // remove from download
            DeleteBuilder<IntlDownload, ?> downloadBuilder = getDao(IntlDownload.class).deleteBuilder();
            downloadBuilder.where().eq("feature_type", featureType);
            int downloadRowsDeleted = downloadBuilder.delete();
            Log.d(TAG, "Deleted " + downloadRowsDeleted + " rows from download due to location 'null', for feature type '" + featureType + "'.");
            // remove feature subtypes
            DeleteBuilder<IntlFeatureSubType, ?> featureSubTypeBuilder = getDao(IntlFeatureSubType.class).deleteBuilder();
            featureSubTypeBuilder.where().eq("feature_type_id", featureType);
            int featureSubTypesDeleted = featureSubTypeBuilder.delete();
            Log.d(TAG, "Deleted " + featureSubTypesDeleted  + " rows from feature_subtype due to location 'null', for feature type '" + featureType + "'.");
            // remove feature_type
            DeleteBuilder<IntlFeatureType, ?> featureTypeBuilder = getDao(IntlFeatureType.class).deleteBuilder();
            featureTypeBuilder.where().eq("identifier", featureType);
            int featureTypesDeleted = featureTypeBuilder.delete();
            Log.d(TAG, "Deleted " + featureTypesDeleted  + " rows from feature_type due to location 'null', for feature type '" + featureType + "'.");
            // reset the dbo
            resetDbo();
        } catch (SQLException e) {
            Log.e(TAG,"Error deleting rows from feature_type due to location 'null', for feature type '" + featureType + "'.", e);
        }
    }

    /**
     * For each remote bundle, finds local rows with the same bundle path, name and root URL whose
     * identifier differs or is NULL, and gives them the remote's identifier. All updates are
     * collected first and written in one batch. A remote with a null root URL throws, and the
     * catch ends the method with nothing written.
     */
    public void correctIdentifiers(List<DownloadableBundle> remotes) {
        try {
            List<DownloadableBundle> toBeUpdated = new ArrayList<>();
            Dao<DownloadableBundle,?> downloadablesDao = getBundleDao();
            for (DownloadableBundle remote : remotes) {
                String rootUrl = remote.getRootUrl();
                String bundlePath = remote.getBundlePath();
                String identifier = remote.getIdentifier();
                String name = remote.getName();
                Where<DownloadableBundle, ?> where = downloadablesDao
                        .queryBuilder()
                        .where();
                where.eq("bundle_path", bundlePath);
                where.and()
                        .eq(FIELD_NAME, name);
                where.ne(FIELD_IDENTIFIER, identifier)
                        .isNull(FIELD_IDENTIFIER)
                        .or(2)
                        .and(2);
                // So far the clauses read bundle_path = ? AND name = ? AND (identifier <> ? OR
                // identifier IS NULL). A root URL containing :80 matches rows holding it either
                // with or without that part, e.g. h:80/a matches both h:80/a and h/a; other URLs
                // get plain equality.
                String nonPortUrl = rootUrl.replace(":80", "");
                if (nonPortUrl.equals(rootUrl)) {
                    where.and().eq("root_url", rootUrl);
                } else {
                    // match the root url with or without the port
                    where.eq("root_url", rootUrl)
                            .eq("root_url", nonPortUrl)
                            .or(2)
                            .and(2);
                }
                List<DownloadableBundle> locals = where.query();
                for (DownloadableBundle local : locals) {
                    local.setIdentifier(identifier);
                    toBeUpdated.add(local);
                }
            }
            downloadablesDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Dao<DownloadableBundle, ?> dao = getBundleDao();
                    for (DownloadableBundle bundle : toBeUpdated) {
                        dao.update(bundle);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error correcting identifiers.", e);
        }
    }

    /**
     * Returns all feature regions sorted ascending by their order column, or null when the query
     * fails.
     */
    public List<IntlFeatureRegion> getRegionList() {
        try {
            List<IntlFeatureRegion> list = getDao(IntlFeatureRegion.class)
                    .queryBuilder()
                    .orderBy("order", true)
                    .query();
            return list;
        } catch (SQLException e) {
            Log.d(TAG, "Error in getRegionList():", e);
        }
        return null;
    }

    /**
     * Treats each identifier as a prefix: LIKE 'id%' matches every bundle and download whose
     * identifier starts with it, SQLite's LIKE ignores ASCII case, and any % or _ inside the
     * identifier acts as a wildcard. Bundles with a local path have their files deleted through
     * the FileManager before the bundle rows go; download rows follow in a second batch. The
     * snapshot is rebuilt at the end, even after a failure.
     */
    public void removeIdentifiers(final String... identifiers) {
        if ((identifiers == null) ||
            (identifiers.length == 0)) {
            return;
        }
        try {
            final Dao<DownloadableBundle, ?> dao = getDao(DownloadableBundle.class);
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    FileManager fm = PilotApplication.getFileManager();
                    for (String identifier : identifiers) {
                        // Skipping null and empty values keeps the pattern from becoming a bare %,
                        // which would match every row.
                        if ((identifier == null) ||
                            identifier.isEmpty()) {
                            continue;
                        }
                        String like = identifier + "%";
                        // A SQLException for one identifier is swallowed, so the loop goes on with
                        // the next one.
                        try {
                            QueryBuilder<DownloadableBundle, ?> query = dao.queryBuilder();
                            query.where().like(FIELD_IDENTIFIER, like).and().isNotNull("local_path");
                            List<DownloadableBundle> list = query.query();
                            if (list != null) {
                                for (DownloadableBundle bundle : list) {
                                    fm.delete(bundle);
                                }
                            }
                            DeleteBuilder<DownloadableBundle, ?> builder = dao.deleteBuilder();
                            builder.where().like(FIELD_IDENTIFIER, like);
                            int bundleRowsDeleted = builder.delete();
                            Log.d(TAG, "Deleted " + bundleRowsDeleted + " rows from bundles due to location 'null', for feature type '" + identifier + "'.");
                        } catch (SQLException e) {
                        }
                    }
                    return null;
                }
            });
            // The download pass is a separate batch that starts after the bundle batch finishes;
            // if the bundle batch throws, the outer catch skips this pass, but resetDbo still
            // runs.
            final Dao<IntlDownload, ?> downloadDao = getDao(IntlDownload.class);
            downloadDao.callBatchTasks(
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (String identifier : identifiers) {
                                if ((identifier == null) ||
                                    identifier.isEmpty()) {
                                    continue;
                                }
                                String like = identifier + "%";
                                try {
                                    DeleteBuilder<IntlDownload, ?> downloadBuilder = downloadDao.deleteBuilder();
                                    downloadBuilder.where().like(FIELD_IDENTIFIER, like);
                                    int downloadRowsDeleted = downloadBuilder.delete();
                                    Log.d(TAG, "Deleted " + downloadRowsDeleted + " rows from bundles due to location 'null', for feature type '" + identifier + "'.");
                                } catch (SQLException e) {
                                }
                            }
                            return null;
                        }
                    }
            );
        } catch (Exception e) {

        }
        resetDbo();
    }

    public void removeIdentifiers(Collection<String> identifiers) {
        // Rewrites PREF_PURGATORY to hold exactly the lowercased identifiers of this call: the
        // stored set is copied and then cleared, so no earlier entry survives, and a null or empty
        // collection stores an empty set. Copying into a new HashSet keeps the instance returned
        // by getStringSet unmodified, as SharedPreferences requires.
        SharedPreferences sharedPreferences = PilotApplication.getSharedPreferences();
        Set<String> purgatory = new HashSet<>(sharedPreferences.getStringSet("PREF_PURGATORY", new HashSet<String>()));
        purgatory.clear();
        if ((identifiers != null) &&
            !identifiers.isEmpty()) {
            String[] toRemove = new String[identifiers.size()];
            identifiers.toArray(toRemove);
            removeIdentifiers(toRemove);
            for (String id : identifiers) {
                purgatory.add(id.toLowerCase());
            }
        }
        sharedPreferences
                .edit()
                .putStringSet("PREF_PURGATORY", purgatory)
                .commit();
    }

    /**
     * Closes the helper and, when asked, passes the database file path to Util.rdel; mDbo is left
     * as it was.
     */
    public void reset(boolean removeDBFile) {
        close();
        if (removeDBFile) {
            Util.rdel(new File(mPath));
        }
    }

    /**
     * Sets local_path on bundles with this identifier only where it is still NULL, so an existing
     * path is never overwritten; both values are bound as statement arguments, and a failure is
     * logged as a warning.
     */
    public void restoreLocalPath(String identifier, String localPath) {
        try {
            getBundleDao().executeRaw("update bundles set local_path = ? where identifier = ? and local_path is null", localPath, identifier);
        } catch (SQLException e) {
            Log.w(TAG, "Unable to restore path");
        }
    }
}
