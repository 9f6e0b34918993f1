/*
 * Prepares on-device storage for the app and holds its fixed paths and download URLs. initialSetup
 * makes sure the root folder exists, copies bundled assets only when missing and creates working
 * folders. fileExistsAtPath returns the newest file matching a pattern, ordering airport databases
 * by their number. createDatabaseDownloadItem and setAirportsDatabase both name databases
 * Airports_<cycle>.sqlite, so a downloaded file is the one handed to DataSource. Dirs picks the
 * app root from a saved storage preference.
 */
package com.talnebex.go.appInitialization;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import com.talnebex.go.DataSource;
import com.talnebex.go.Root;
import com.talnebex.go.SDCardBroadcast;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.Source;
import com.talnebex.go.downloads.objects.Item;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.CopyFromAssets;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Initialization {
    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both are requested together under REQUEST_EXTERNAL_STORAGE; the activity receives the
     * outcome in its permission-result callback with that code.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Points DataSource at the database for the cycle in the merge data, but only if that file is
     * already on disk; a NullPointerException while building the path is printed and DataSource
     * stays as it was.
     */
    public static void setAirportsDatabase() {
        try {
            String path =
                    Paths.airportsDatabasePath + "Airports_" + Static.getMergeCycle().airports_db.cycle + ".sqlite";

            File dbfile = new File(path);

            if (dbfile.exists()) {
                DataSource.setFile(dbfile);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-item download list where URL and local path share the cycle number: cycle 7
     * fetches Databases/Airports_7.sqlite and saves it as Airports_7.sqlite, the name
     * setAirportsDatabase looks for.
     */
    public static ArrayList<Item> createDatabaseDownloadItem(int cycle) {
        Source.Type type = Source.Type.AIRPORT_DATABASE;

        String url = String.format(Urls.downloadAirportsUrl, cycle);
        String localPath =
                Paths.airportsDatabasePath + String.format("Airports_%s.sqlite", cycle);
        String name = "Airports Database";

        Item new_item = new Item(type, name, url, localPath);

        ArrayList<Item> item_list = new ArrayList<>();

        item_list.add(new_item);

        return item_list;
    }

    public static boolean hasDownloadsXML() {
        String pathname = Paths.downloadsXMLPath;
        return new File(pathname).exists();
    }

    /**
     * True if the configured root folder exists or was created; false only when mkdirs fails.
     */
    private static boolean verifyRootDirectory() {
        UserDefined ud = new UserDefined(Static.root);
        File root_path = new File(ud.root_app);

        boolean result = true;
        if (!root_path.exists()) {
            if (!root_path
                    .mkdirs()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns the last file whose name fully matches regex, or null when none match or the listing
     * fails. A missing folder is created first, and the result of verifyRootDirectory is not
     * checked.
     */
    public static File fileExistsAtPath(final String regex, String path) {
        File root = new File(path + "/");

        if (!root.exists()) {
            verifyRootDirectory();
            root.mkdirs();
        }

        File[] files = root.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName()
                        .matches(regex);
            }
        });

        //Sort airports db files
        if (regex.contains("Airports")) {
            // Airport databases are ordered by the number in their names, so the last is the
            // highest cycle, e.g. Airports_9 before Airports_12. Other patterns keep listFiles
            // order, which Java does not guarantee.
            if (files != null) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File
                                               file1, File file2) {
                        return Integer.valueOf(Static.intFromString(file1.getName()))
                                .compareTo(Integer.valueOf(Static.intFromString(file2.getName())));
                    }
                });
            }
        }

        if (files != null && files.length > 0)
            return files[files.length - 1];
        return null;
    }

    /**
     * Returns at once if the root folder cannot be created. Assets are copied and folders made
     * only when absent, so repeated calls keep existing files.
     */
    public static void initialSetup() {

        if (!verifyRootDirectory()) {
            return;
        }
        UserDefined ud = new UserDefined(Static.root);

        // Built from the primary external storage root rather than UserDefined, so it ignores the
        // storage-location preference.
        File initial_tpk_file = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + "fltplanmobile/maps/initial.tpk");

        if (!initial_tpk_file.exists()) {
            CopyFromAssets.copy(Static.root, initial_tpk_file.getParent(), "initial.tpk");
        }
        File rwys_file = new File(ud.tools + "rwys.dat");
        if (!rwys_file.exists()) {

            CopyFromAssets.copyAsListObj(Static.root, rwys_file.getParent(), "rwys.dat");
        }

        File elevations_file = new File(ud.tools + "elevations.dat");
        if (!elevations_file.exists()) {
            CopyFromAssets.copyAsListObj(Static.root, elevations_file.getParent(), "elevations.dat");
        }

        File scratch_pad = new File(ud.scratchpad);
        if (!scratch_pad.exists()) {
            scratch_pad.mkdirs();
        }
        File binders = new File(ud.binders);
        if (!binders.exists()) {
            binders.mkdirs();
        }

        File wandb = new File(ud.wandb);
        if (!wandb.exists()) {
            wandb.mkdirs();
        }
        File documents = new File(ud.documents);
        if (!documents.exists()) {
            // The .nomedia file is written only when this call creates the documents folder.
            documents.mkdirs();
            // Create .nomedia file, hide directory from mediascanning
            Libs.createNoMediaFile(ud.documents);
        }

        // This folder's path comes from the app-wide Source class, not from UserDefined.
        File bin_dir = new File(com.talnebex.go.Source.Dirs.bin);
        if (!bin_dir.exists()) {
            bin_dir.mkdirs();
        }
    }

    /**
     * Checks only the write permission; if it is missing, both are requested and false is returned
     * before the user answers, so callers must wait for the permission-result callback before
     * using storage.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        boolean result = true;
        int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
            result = false;
        }

        return result;
    }

    /**
     * Fixed locations under the primary external storage root, computed once when the class loads;
     * they do not follow the root chosen by Dirs.
     */
    public static class Paths {

        public static String root_local_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fltplanmobile/";
        public static String layersPath = Paths.root_local_path + "maps/Layers";
        public static String mapsPaths = Paths.root_local_path + "maps/";
        public static String mergeNumberPath = Paths.root_local_path + "merge_numbers.json";
        public static String downloadsXMLPath = Paths.root_local_path + "downloads.xml";
        public static String airportsDatabasePath =
                Paths.root_local_path + "Databases" + File.separator;
        public static String fboIconsPath = Paths.root_local_path + "FDG" + File.separator + "Basic_%s.zip";
        public static String stateOutlinePath = Paths.root_local_path + "maps/Layers" + File.separator + "StateOutline" + File.separator + "state_outline.json";
        public static String runwaysXMLPath = Paths.root_local_path + "maps/Layers" + File.separator + "Centerline" + File.separator + "runways.xml";
        public static String worldMapPath = Paths.root_local_path + "maps" + File.separator + "world" + File.separator + "world-all.tpk";
        public static String northMapPath = Paths.root_local_path + "maps" + File.separator + "world" + File.separator + "world.tpk";

    }

    /**
     * Most entries are absolute; downloadXMLUrl and mergeNumberUrl are bare file names that a
     * caller must join to a base. %s placeholders are filled with String.format, as
     * createDatabaseDownloadItem does with the cycle.
     */
    public static class Urls {

        public static String server = "https://mobileresource.example/";
        public static String downloadXMLUrl = "downloads.android.xml";
        public static String mergeNumberUrl = "merge_numbers.android.json";
        public static String garminStateUrl = Urls.server + "migration.json";
        public static String downloadFBOIconsUrl = Urls.server + "FDG/Basic_%s.zip";
        public static String downloadAirportsUrl = Urls.server + "Databases/Airports_%s.sqlite";
        public static String stateOutlineUrl = Urls.server + "Maps/Layers/StateOutline/state_outline.json";
        public static String runwaysFileUrl = Urls.server + "Maps/Layers/Centerline/runways.xml";
        public static String worldMapUrl = Urls.server + "Maps/world/world-all.tpk";
        public static String northMapUrl = Urls.server + "Maps/world/world.tpk";

    }

    public static class Dirs {

        /**
         * Returns the app root with a trailing separator. If the saved preference says external,
         * the folder from SDCardBroadcast is used; otherwise, or on a NullPointerException reading
         * the preference or that folder, the app folder on primary external storage is used.
         */
        public static String getRootDirectory(Root activity) {

            String file_sep = File.separator;

            boolean storage_location_is_ext = false;

            try {
                storage_location_is_ext =
                        activity.getter
                                .getBoolean(com.talnebex.go.Source.Pref.STORAGE_LOCATION_IS_EXT, false);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            String root_app;

            try {
                if (storage_location_is_ext) {
                    root_app = SDCardBroadcast
                            .getExternalFileDir(activity)
                            .getAbsolutePath() + file_sep;

                } else {
                    root_app = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + file_sep +
                            "fltplanmobile").getAbsolutePath() + file_sep;
                }
            } catch (NullPointerException e) {
                root_app = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + file_sep +
                        "fltplanmobile").getAbsolutePath() + file_sep;
            }

            return root_app;
        }

    }

}
