/*
 * Works out the app's storage root once, in the constructor, and builds download, map, procedure
 * and document paths from it as plain strings that end in a slash. The root depends on the
 * storage-location preference: the app-specific external files directory when that is set,
 * otherwise a fltplanmobile folder on shared external storage. The shared-storage root is also the
 * fallback whenever a NullPointerException occurs. Fixed paths are stored in fields, while the
 * getter methods build per-state, per-user or per-cycle subpaths on demand. The external-storage
 * flags are only recorded through their setters; nothing here checks the disk.
 */
package com.talnebex.go.downloads.storagedir;

import android.os.Environment;

import com.talnebex.go.Root;
import com.talnebex.go.SDCardBroadcast;
import com.talnebex.go.Source;
import com.talnebex.go.Static;

import java.io.File;
import java.util.Arrays;

/**
 * A class to wrap up all the UserDefined directories (and subdirectories) that need to exist for the app to work.
 */
public class UserDefined {
    /* Root of the application.  All the static members are directories used under the root, not required to be directly
     * under /fltplanmobile. */
    public String root_app;
    /**
     * Separator appended to each directory path, so callers can add a file name straight onto it.
     */
    private final String SEP = "/";

    /* Current Procedures format.  String takes the form:
     * <root_app>/Procedures/<tac>/<date>/flat/
     */
    private String procedures;
    /**
     * Format template that takes only the tac; getPastProcedures fills it and lists the cycle
     * directories beneath it.
     */
    public String procedures_root;

    /* Enumerate directory names used by the Go application. */
    public String tppNew;
    public String afdNew;
    public String cfsNew;
    public String tpp;
    public String tpp_temp;
    public String supps_afd;
    public String supps_cfs;
    public String supps_temp;
    public String maps;
    public String wxnotams;

    public String navlogswx0;

    public String binders;
    public String tools;
    public String wandb;
    public String scratchpad;
    public String weather;
    public String tracking;
    public String pdc;
    public String documents;
    public String databases;
    public String fdg;
    public String analytics;

    public String mobilemetars;
    public String gribwinds;

    public String suamobile;
    public String tfrjson;
    public String stadiumjson;
    public String customscsv;
    public String fuelprices;

    public String northAmerica;
    public String capGrid;

    /**
     * These paths are static but are assigned in the constructor, so each new instance rewrites
     * them for every reader from its own root.
     */
    public static String ads;
    public static String mosZip;
    public static String mosJson;
    public static String mosTimeStamp;

    /* Use External Storage? */
    private boolean op_exstorage;
    /* Running from External Storage? */
    private boolean is_ext;
    /* Is External Storage available? */
    private boolean is_ext_avail;

    public UserDefined(Root root) {
        try {
            // A NullPointerException from the preference lookup is treated as "not external".
            op_exstorage = root.getter.getBoolean(Source.Pref.STORAGE_LOCATION_IS_EXT, false);
        } catch (NullPointerException e) {
            e.printStackTrace();
            op_exstorage = false;
        }

        try {
            if (op_exstorage) {
                // If this returns null, getAbsolutePath throws and the catch below falls back to
                // the shared-storage root.
                File path = SDCardBroadcast.getExternalFileDir(root);
                root_app = path.getAbsolutePath() + SEP;
            } else {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                File ext_dir = new File(path + "/fltplanmobile");
                root_app = ext_dir.getAbsolutePath() + SEP;
            }
        } catch (NullPointerException e) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File ext_dir = new File(path + "/fltplanmobile");
            root_app = ext_dir.getAbsolutePath() + SEP;
        }

        // The first %s is the tac and the second is the date, as getProcedures fills them.
        procedures = root_app + "/Procedures/%s/%s/flat/";
        procedures_root = root_app + "/Procedures/%s/";

        tppNew = root_app + "Procedures" + SEP;
        afdNew = root_app + "AFD" + SEP;
        cfsNew = root_app + "CFS" + SEP;
        tpp = root_app + "tpp" + SEP;
        tpp_temp = root_app + "tpp-temp" + SEP;
        supps_afd = root_app + "supps/afd/";
        supps_cfs = root_app + "supps/cfs/";
        supps_temp = root_app + "supps-temp/";
        maps = root_app + "maps/";
        ads = root_app + "Ads/";
        mosZip = root_app + "MOS/zip/";
        mosJson = root_app + "MOS/json/mos_data.json";
        mosTimeStamp = root_app + "MOS/timestamp.dat";

        wxnotams = root_app + "wxnotam/";
        navlogswx0 = root_app + "navlogswx0/";

        binders = root_app + "binders/";
        tools = root_app + "tools/";
        wandb = root_app + "weightbalance/";
        scratchpad = root_app + "scratchpad/";
        weather = root_app + "weather/";
        tracking = root_app + "tracking/";
        pdc = root_app + "pdcservice/";
        documents = root_app + "documents/";
        databases = root_app + "Databases/";
        fdg = root_app + "FDG/";

        analytics = root_app + "Analytics/";

        // These are built from maps, so they move with the maps directory.
        mobilemetars = maps + "MobileMetars/";
        gribwinds = maps + "MobileGribWinds/";
        suamobile = maps + "Layers/SUAMobile/";
        tfrjson = maps + "Layers/TFRJson/";
        stadiumjson = maps + "Layers/StadiumJson/";
        customscsv = maps + "Layers/Customs/";
        fuelprices = maps + "Layers/FuelPrices/";

        northAmerica = maps + "world/world.tpk";
        capGrid = maps + "Layers/CapGrid/capgrid.tpk";
    }
    /**
     * Routes for the currently active user; see getRoutes(String).
     */
    public String getRoutes() {
        return getRoutes(Static.active_username());
    }

    public String getLocalRoutes() {
        return String.format("%s/Maps/Routes/", root_app);
    }

    public String getRoutes(String username) {
        // For example, user "ABC" gives the root followed by Maps/Routes/ABC/.
        return String.format("%s/Maps/Routes/%s/", root_app, username);
    }

    public String getAFD() {
        return getAFD(null, null);
    }

    public String getAFD(String state) {
        return getAFD(state, null);
    }

    /**
     * Without a state the AFD root is returned; with a state but no filename, the state directory.
     */
    public String getAFD(String state, String filename) {
        String location = String.format("%s/AFD/", root_app);
        String state_name = String.format("%s%s/", location, state);

        // With no state the AFD root is kept, and state_name is used only in the branches below.
        if (state == null) {

        } else if (filename == null) {
            location = state_name;
        } else {
            location = state_name + filename;
        }

        return location;
    }

    public String getDatabases() {
        return String.format("%sDatabases/", root_app);
    }

    public String getLayers() {
        return root_app + "maps/" + "Layers/";
    }

    public String getFDG() {
        return String.format("%sFDG/", root_app);
    }

    public String getProcedures(String date, String tac) {
        // Arguments arrive as date then tac, but they are placed tac first to match the
        // <tac>/<date> layout of the template.
        return String.format(procedures, tac, date);
    }

    public File[] getPastProcedures(String tac) {
        // The tac directory is created first so that listFiles has a directory to read; a newly
        // created, empty directory gives an empty array.
        String root = String.format(procedures_root, tac);

        File directory = new File(root);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File[] names = directory.listFiles();
        if (names != null) {
            // File order compares pathnames lexicographically, so the cycle directories come back
            // in name order.
            Arrays.sort(names);
        } else {
            // listFiles returns null when the path cannot be listed as a directory, so callers
            // always get a non-null array.
            names = new File[0];
        }

        return names;
    }

    public String getTPP(int fdg, String tp) {
        // For example, fdg 5 and tp "x" give tpp followed by 5/x/flat/.
        return tpp + Integer.toString(fdg) + "/" + tp + "/flat/";
    }

    public String getSuppsAFD(String tp) {
        return supps_afd + tp + "/";
    }

    public String getSuppsCFS(String tp) {
        // The tp segment appears twice: supps/cfs/<tp>/<tp>/.
        return supps_cfs + tp + "/" + tp + "/";
    }

    public String getMapSaveDirectory() {
        // When external storage is selected, maps go in the maps subfolder; on shared storage they
        // go straight into the app root.
        if (op_exstorage) {
            return maps;
        } else {
            return root_app;
        }
    }

    /**
     * Per-aircraft checklist folder directly under the root; for example, acid "N1" gives
     * N1_checklists/.
     */
    public String checklist(String acid) { return root_app + acid + "_checklists/"; }

    /**
     * Reports only what setAsExternal last stored, which is false until that setter is called.
     */
    public boolean isExternal() {
        return is_ext;
    }

    public boolean isExternalAvailable() {
        return is_ext_avail;
    }

    public void setAsExternal(boolean value) {
        is_ext = value;
    }

    public void setAsExternalAvailable(boolean value) {
        is_ext_avail = value;
    }
}
