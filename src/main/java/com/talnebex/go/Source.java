/*
 * Collects the fixed names the rest of the app shares: preference keys, storage folder paths and
 * server request URLs. Dirs derives every folder from one root. Its static block sets a default
 * root under external storage when Dirs is first used, and setRootAppDirectory recomputes all
 * derived paths from a new root. Urls builds request addresses from two base strings and passes
 * user-supplied query values through enc. addAuthKey adds a basic-authentication header for the
 * account that LoginRepository reports as active. Nothing here reads or writes the preferences or
 * the folders themselves; callers do that.
 */
package com.talnebex.go;

import com.talnebex.go.login.LoginRepository;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import android.os.Environment;
import android.util.Base64;

/**
 * The preference keys, the app's folders and the server URLs that the screens read.
 */
public class Source {

    /** Keys of the app's shared preferences ({@link #TALNEBEX_GO} is the file's name). */
    public static class Pref {
        public static final String TALNEBEX_GO = "TalnebexGo";
        /**
         * Each key string equals its constant's name, and the string, not the constant, is what
         * gets stored. Changing a value therefore makes data saved under the old key unreachable,
         * while renaming only the constant does no harm.
         */
        public static final String ADSB_CONUS = "ADSB_CONUS";
        public static final String ADSB_METARS = "ADSB_METARS";
        public static final String ADSB_NOTAMS = "ADSB_NOTAMS";
        public static final String ADSB_OPACITY = "ADSB_OPACITY";
        public static final String ADSB_PIREPS = "ADSB_PIREPS";
        public static final String ADSB_REGUS = "ADSB_REGUS";
        public static final String ADSB_TAFS = "ADSB_TAFS";
        public static final String ADSB_TRAFFIC = "ADSB_TRAFFIC";
        public static final String ADSB_TRAFFIC_BC = "ADSB_TRAFFIC_BC";
        public static final String ADVERTS_TIMESTAMP = "ADVERTS_TIMESTAMP";
        public static final String AIRPORT_ICON_COLOR = "AIRPORT_ICON_COLOR";
        public static final String AIRPORT_ID = "AIRPORT_ID";
        public static final String AIRPORT_VIEW = "AIRPORT_VIEW";
        public static final String ALTITUDE_FT = "ALTITUDE_FT";
        public static final String ALTITUDE_M = "ALTITUDE_M";
        public static final String ALTITUDE_TYPE = "ALTITUDE_TYPE";
        public static final String BARON_WX_TRANSPARENCY = "BARON_WX_TRANSPARENCY";
        public static final String BASEMAP_CHECKBOX_CA = "BASEMAP_CHECKBOX_CA";
        public static final String BASEMAP_CHECKBOX_CN = "BASEMAP_CHECKBOX_CN";
        public static final String BASEMAP_CHECKBOX_US = "BASEMAP_CHECKBOX_US";
        public static final String BC_PLAYBACK_RUNNING = "BC_PLAYBACK_RUNNING";
        public static final String COLOR_CODE_MSGS = "COLOR_CODE_MSGS";
        public static final String CURRENT_BASEMAP = "CURRENT_BASEMAP";
        public static final String CURRENT_BC_LOADED = "CURRENT_BC_LOADED";
        public static final String DALT_TYPE = "DALT_TYPE";
        public static final String DID_CREATE_FLIGHT_PLAN = "DID_CREATE_FLIGHT_PLAN";
        public static final String DISPLAY_GRIB_WINDS = "DISPLAY_GRIB_WINDS";
        public static final String DISPLAY_METARS = "DISPLAY_METARS";
        public static final String DOWNLOADS_CYCLE = "DOWNLOADS_CYCLE";
        public static final String EXTERNAL_SELECTED_DEVICE = "EXTERNAL_SELECTED_DEVICE";
        public static final String EXTERNAL_SELECTED_DEVICE_NAME = "EXTERNAL_SELECTED_DEVICE_NAME";
        public static final String FANCY_AIRPORT_ICONS = "FANCY_AIRPORT_ICONS";
        public static final String FAVORITE_AIRPORTS = "FAVORITE_AIRPORTS";
        public static final String FLIGHT_PLAN_URL = "FLIGHT_PLAN_URL";
        public static final String FUELPRICE_TIMESTAMP = "FUELPRICE_TIMESTAMP";
        public static final String FUEL_IS_CHECKED = "FUEL_IS_CHECKED";
        public static final String FUEL_LAST_DOWNLOADED = "FUEL_LAST_DOWNLOADED";
        public static final String FUEL_TYPE_AV = "FUEL_TYPE_AV";
        public static final String GARMIN_ROUTE_AUTO = "GARMIN_ROUTE_AUTO";
        public static final String GARMIN_ROUTE_OFF = "GARMIN_ROUTE_OFF";
        public static final String GARMIN_ROUTE_PROMPT = "GARMIN_ROUTE_PROMPT";
        public static final String GRIB_WINDS_ALTITUDE_INT = "GRIB_WINDS_ALTITUDE_INT";
        public static final String GRIB_WINDS_ALTITUDE_STRING = "GRIB_WINDS_ALTITUDE_STRING";
        public static final String GRIB_WINDS_CN = "GRIB_WINDS_CN";
        public static final String GRIB_WINDS_IS_SHOWING = "GRIB_WINDS_IS_SHOWING";
        public static final String GRIB_WINDS_LAST_DOWNLOADED = "GRIB_WINDS_LAST_DOWNLOADED";
        public static final String GRIB_WINDS_LOWSLOW = "GRIB_WINDS_LOWSLOW";
        public static final String GRIB_WINDS_NH = "GRIB_WINDS_NH";
        public static final String GRIB_WINDS_US = "GRIB_WINDS_US";
        public static final String HUD_IS_HIDDEN = "HUD_IS_HIDDEN";
        public static final String HUD_OPTIONS = "HUD_OPTIONS";
        public static final String INITAL = "INITAL";
        public static final String IS_GARMIN_RUNNING = "IS_GARMIN_RUNNING";
        public static final String IS_PREVIOUS_VIEW_AIRPORT = "IS_PREVIOUS_VIEW_AIRPORT";
        public static final String IS_PROLAYER_ON = "IS_PROLAYER_ON";
        public static final String LAST_CHECKLIST = "LAST_CHECKLIST";
        public static final String LAST_CHECKLIST_ITEM = "LAST_CHECKLIST_ITEM";
        public static final String LAST_CHECKLIST_TITLE = "LAST_CHECKLIST_TITLE";
        public static final String LAST_LOADED_BASEMAP_INDEX = "LAST_LOADED_BASEMAP_INDEX";
        public static final String MAPOP_AUTO_CENTER_SHIP = "MAPOP_AUTO_CENTER_SHIP";
        public static final String MAPOP_BREADCRUMBS_ENABLED = "MAPOP_BREADCRUMBS_ENABLED";
        public static final String MAPOP_DISABLE_ZOOM_RESTRICT = "MAPOP_DISABLE_ZOOM_RESTRICT";
        public static final String MAPOP_DISPLAY_SHIP = "MAPOP_DISPLAY_SHIP";
        public static final String MAPOP_DYNAMIC_ROTATION = "MAPOP_DYNAMIC_ROTATION";
        public static final String MAPOP_GPS_ENABLED = "MAPOP_GPS_ENABLED";
        public static final String MAPOP_KEEP_SCREEN_ON = "MAPOP_KEEP_SCREEN_ON";
        public static final String MAPOP_NORTH_UP = "MAPOP_NORTH_UP";
        public static final String MAPOP_PREFS_INITIALIZED = "MAPOP_PREFS_INITIALIZED";
        public static final String MAPOP_RANGE_RING_ENABLED = "MAPOP_RANGE_RING_ENABLED";
        public static final String MAPOP_SAR_ENABLED = "MAPOP_SAR_ENABLED";
        public static final String MAPOP_SCREEN_BRIGHTNESS = "MAPOP_SCREEN_BRIGHTNESS";
        public static final String MAPOP_SELECTIVE_GPS_ENABLED = "MAPOP_SELECTIVE_GPS_ENABLED";
        public static final String MAPOP_SHIP_SIZE_COLOR = "MAPOP_SHIP_SIZE_COLOR";
        public static final String MAPOP_SHOW_ROUTE_FIXES = "MAPOP_SHOW_ROUTE_FIXES";
        public static final String MAPOP_TRACK_FWD = "MAPOP_TRACK_FWD";
        public static final String MAPOP_TRACK_UP = "MAPOP_TRACK_UP";
        public static final String MAPOP_USE_EXPIRED_MAPS = "MAPOP_USE_EXPIRED_MAPS";
        public static final String MAPOP_USE_SAVED_MAPS = "MAPOP_USE_SAVED_MAPS";
        public static final String MAP_STATE = "MAP_STATE";
        public static final String MC_HIGH = "MC_HIGH";
        public static final String MC_LOW = "MC_LOW";
        public static final String MC_MID = "MC_MID";
        public static final String METARS_CEILING = "METARS_CEILING";
        public static final String METARS_LAST_DOWNLOADED = "METARS_LAST_DOWNLOADED";
        public static final String METARS_TEMP = "METARS_TEMP";
        public static final String METARS_VISIBILITY = "METARS_VISIBILITY";
        public static final String METARS_WIND = "METARS_WIND";
        public static final String MT_HIGH = "MT_HIGH";
        public static final String MT_LOW = "MT_LOW";
        public static final String MV_HIGH = "MV_HIGH";
        public static final String MV_LOW = "MV_LOW";
        public static final String MV_MID = "MV_MID";
        public static final String MW_HIGH = "MW_HIGH";
        public static final String MW_LOW = "MW_LOW";
        public static final String MW_MID = "MW_MID";
        public static final String NAVCANLIMS_AGREED = "NAVCANLIMS_AGREED";
        public static final String OAT_C = "OAT_C";
        public static final String OAT_F = "OAT_F";
        public static final String OAT_K = "OAT_K";
        public static final String OAT_TYPE = "OAT_TYPE";
        public static final String OVERLAY_BARON_ECHO = "OVERLAY_BARON_ECHO";
        public static final String OVERLAY_BARON_IR_SAT = "OVERLAY_BARON_IR_SAT";
        public static final String OVERLAY_BARON_LIGHTNING = "OVERLAY_BARON_LIGHTNING";
        public static final String OVERLAY_BARON_RADAR = "OVERLAY_BARON_RADAR";
        public static final String OVERLAY_BARON_RADAR_AK = "OVERLAY_BARON_RADAR_AK";
        public static final String OVERLAY_BARON_RADAR_CN = "OVERLAY_BARON_RADAR_CN";
        public static final String OVERLAY_BARON_SURFACE = "OVERLAY_BARON_SURFACE";
        public static final String OVERLAY_BARON_VIS_SAT = "OVERLAY_BARON_VIS_SAT";
        public static final String OVERLAY_CHECKBOX_AIRPORTS = "OVERLAY_CHECKBOX_AIRPORTS";
        public static final String OVERLAY_CHECKBOX_CAPGRID = "OVERLAY_CHECKBOX_CAPGRID";
        public static final String OVERLAY_CHECKBOX_CUSTOMS = "OVERLAY_CHECKBOX_CUSTOMS";
        public static final String OVERLAY_CHECKBOX_STATEOUTLINE = "OVERLAY_CHECKBOX_STATEOUTLINE";
        public static final String OVERLAY_OPACITY = "OVERLAY_OPACITY";
        public static final String OVERLAY_XM_CIP = "OVERLAY_XM_CIP";
        public static final String OVERLAY_XM_COVERAGE = "OVERLAY_XM_COVERAGE";
        public static final String OVERLAY_XM_ECHO = "OVERLAY_XM_ECHO";
        public static final String OVERLAY_XM_MAP = "OVERLAY_XM_MAP";
        public static final String OVERLAY_XM_PRECIP = "OVERLAY_XM_PRECIP";
        public static final String OVERLAY_XM_RADAR = "OVERLAY_XM_RADAR";
        public static final String OVERLAY_XM_RADAR_CN = "OVERLAY_XM_RADAR_CN";
        public static final String OVERLAY_XM_RADAR_PR = "OVERLAY_XM_RADAR_PR";
        public static final String OVERLAY_XM_SAT = "OVERLAY_XM_SAT";
        public static final String OVERLAY_XM_TURB = "OVERLAY_XM_TURB";
        public static final String PALT_FT = "PALT_FT";
        public static final String PALT_M = "PALT_M";
        public static final String PALT_NONCALC = "PALT_NONCALC";
        public static final String PALT_TYPE = "PALT_TYPE";
        public static final String PERSIST_ACTIVE_AIRPORT = "PERSIST_ACTIVE_AIRPORT";
        public static final String PERSIST_AIRPORTS_LASTSELECTION = "PERSIST_AIRPORTS_LASTSELECTION";
        public static final String PERSIST_DIM = "PERSIST_DIM";
        public static final String PERSIST_EULA = "PERSIST_EULA";
        public static final String PERSIST_LEGACY = "PERSIST_LEGACY";
        public static final String PERSIST_MAP_ROUTE = "PERSIST_MAP_ROUTE";
        public static final String PERSIST_MIGRATE = "PERSIST_MIGRATE";
        public static final String PERSIST_MIGRATE_START = "PERSIST_MIGRATE_START";
        public static final String PERSIST_MINRUNWAY = "PERSIST_MINRUNWAY";
        public static final String PERSIST_NAVLOGS_PREV_OFFLINE = "PERSIST_NAVLOGS_PREV_OFFLINE";
        public static final String PERSIST_PDFVIEW = "PERSIST_PDFVIEW";
        public static final String PERSIST_PDFVIEW_ARPT = "PERSIST_PDFVIEW_ARPT";
        public static final String PERSIST_PDFVIEW_DATA1 = "PERSIST_PDFVIEW_DATA1";
        public static final String PERSIST_PDFVIEW_DATA2 = "PERSIST_PDFVIEW_DATA2";
        public static final String PERSIST_PDFVIEW_URI = "PERSIST_PDFVIEW_URI";
        public static final String PERSIST_PILOT_INIT = "PERSIST_PILOT_INIT";
        public static final String PERSIST_SLIDER_VIS = "PERSIST_SLIDER_VIS";
        public static final String PERSIST_SLIDER_Y = "PERSIST_SLIDER_Y";
        public static final String PERSIST_TRACKING_PREV = "PERSIST_TRACKING_PREV";
        public static final String PERSIST_TRACKING_PREV_NAME = "PERSIST_TRACKING_PREV_NAME";
        public static final String PERSIST_WEATHER_PREV_NAME = "PERSIST_WEATHER_PREV_NAME";
        public static final String PERSIST_WEATHER_PREV_URL = "PERSIST_WEATHER_PREV_URL";
        public static final String PERSIST_WX_TIMESTAMP = "PERSIST_WX_TIMESTAMP";
        public static final String PRESSURE_HPA = "PRESSURE_HPA";
        public static final String PRESSURE_INHG = "PRESSURE_INHG";
        public static final String PRESSURE_TYPE = "PRESSURE_TYPE";
        public static final String PRESSURE_USE_ISA = "PRESSURE_USE_ISA";
        public static final String PREVIOUS_AIRPORT = "PREVIOUS_AIRPORT";
        public static final String PREVIOUS_BINDER_INDEX = "PREVIOUS_BINDER_INDEX";
        public static final String PREVIOUS_PROCEDURE = "PREVIOUS_PROCEDURE";
        public static final String PREVIOUS_PRO_FILE = "PREVIOUS_PRO_FILE";
        public static final String RECENT_VIEWED_AIRPORTS = "RECENT_VIEWED_AIRPORTS";
        public static final String RESTRICTED_ONLY_SUA = "RESTRICTED_ONLY_SUA";
        public static final String ROUTE_COLOR = "ROUTE_COLOR";
        public static final String ROUTE_OPACITY = "ROUTE_OPACITY";
        public static final String ROUTE_REVERSED = "ROUTE_REVERSED";
        public static final String RUNWAY_CENTERLINES_VISIBILITY = "RUNWAY_CENTERLINES_VISIBILITY";
        public static final String RUNWAY_COLOR = "RUNWAY_COLOR";
        public static final String RWC_PREVGUSTING = "RWC_PREVGUSTING";
        public static final String RWC_PREVRWY = "RWC_PREVRWY";
        public static final String RWC_PREVRWY2 = "RWC_PREVRWY2";
        public static final String RWC_PREVWINDDIR = "RWC_PREVWINDDIR";
        public static final String RWC_PREVWINDSPEED = "RWC_PREVWINDSPEED";
        public static final String SCRATCH_PAD_LOAD_FILE = "SCRATCH_PAD_LOAD_FILE";
        public static final String SHIP_COLOR = "SHIP_COLOR";
        public static final String SHIP_ICON = "SHIP_ICON";
        public static final String SHIP_SIZE = "SHIP_SIZE";
        public static final String STADIUM_ISCHECKED = "STADIUM_ISCHECKED";
        public static final String STATE_OUTLINE_OPACITY = "STATE_OUTLINE_OPACITY";
        public static final String STORAGE_LOCATION_IS_EXT = "STORAGE_LOCATION_IS_EXT";
        public static final String STORAGE_LOCATION_VIS = "STORAGE_LOCATION_VIS";
        public static final String SUA_ISCHECKED = "SUA_ISCHECKED";
        public static final String SUA_LAST_DOWNLOADED = "SUA_LAST_DOWNLOADED";
        public static final String TFR_ISCHECKED = "TFR_ISCHECKED";
        public static final String TFR_LAST_DOWNLOADED = "TFR_LAST_DOWNLOADED";
        public static final String TOOLS_CLOUD_ALTITUDE = "TOOLS_CLOUD_ALTITUDE";
        public static final String TOOLS_CLOUD_DISTANCE = "TOOLS_CLOUD_DISTANCE";
        public static final String USE_NOTIFICATIONS = "USE_NOTIFICATIONS";
        public static final String USE_WINDBARBS = "USE_WINDBARBS";
    }

    /**
     * The app's folders. All lie under {@link #root_app}, which ends with a separator;
     * {@link #setRootAppDirectory} moves them all.
     */
    public static class Dirs {
        /**
         * The path methods below read these fields at call time, so checklist, fltdeckguide(int),
         * fdg_data and fdg_images follow a later setRootAppDirectory call. The plain fields change
         * only because that call reassigns them.
         */
        public static String root_app;
        public static String bin;
        public static String breadcrumbs;
        /**
         * ad_src is a file inside the ad_res folder, so it ends with the file name rather than a
         * separator. ad_res must be assigned before it.
         */
        public static String ad_res;
        public static String ad_src;
        /**
         * Ends with a separator, unlike Rebirth.fltdeckguide, which names the same folder without
         * one. Code joining onto either must add a separator only for the latter.
         */
        public static String fltdeckguide;

        /** The folders of the current flight deck guide data. */
        public static class Rebirth {
            /**
             * Same folder as Dirs.fltdeckguide but with no trailing separator; airportdiagram adds
             * one itself before 'diagrams'.
             */
            public static String fltdeckguide;
            public static String airportdiagram;
        }

        static {
            // Runs once, the first time Dirs is loaded, so every field has a value before any
            // caller reads one. With external storage at /storage/emulated/0 the root becomes
            // /storage/emulated/0/fltplanmobile/ and bin becomes
            // /storage/emulated/0/fltplanmobile/bin/.
            setRootAppDirectory(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "fltplanmobile" + File.separator);
        }

        public static void setRootAppDirectory(String root) {
            // Adds the separator only when it is missing: '/data/fp' and '/data/fp/' both give
            // '/data/fp/', so the joins below never double it. A null root throws
            // NullPointerException here, before any field changes.
            root_app = root.endsWith(File.separator) ? root : root + File.separator;
            // This order is required because ad_src reads ad_res and Rebirth.airportdiagram reads
            // Rebirth.fltdeckguide. Moving either derived line above its source would build it
            // from the previous root. With root '/r/' the results are '/r/bin/',
            // '/r/Ads/ads.json', '/r/FDG/', '/r/FDG' and '/r/FDG/diagrams/'.
            bin = root_app + "bin" + File.separator;
            breadcrumbs = root_app + "breadcrumbs" + File.separator;
            ad_res = root_app + "Ads" + File.separator;
            ad_src = ad_res + "ads.json";
            fltdeckguide = root_app + "FDG" + File.separator;
            Rebirth.fltdeckguide = root_app + "FDG";
            Rebirth.airportdiagram = Rebirth.fltdeckguide + File.separator + "diagrams" + File.separator;
        }

        public static String checklist(String username) {
            // The user name goes into the path unchanged, so 'pilot' gives
            // '<root>checklists/pilot/'. A null name gives a folder literally named 'null', and a
            // name containing a separator adds another folder level.
            return root_app + "checklists" + File.separator + username + File.separator;
        }

        /** Prefix of the geo-reference lists of a procedures volume ('0' names, '1' data). */
        public static String fltdeckguide(int volume) {
            // The result is a file-name prefix, not a folder. With fltdeckguide '/r/FDG/' and
            // volume 2 it is '/r/FDG/georef_2_', and the caller appends the rest of the name.
            return fltdeckguide + "georef_" + volume + "_";
        }

        public static String fdg_data(String volume) {
            // Each volume has its own folder under fltdeckguide, with data and images as siblings.
            // Volume 'east' gives '/r/FDG/east/data/' here and '/r/FDG/east/images/' from
            // fdg_images.
            return fltdeckguide + volume + File.separator + "data" + File.separator;
        }

        public static String fdg_images(String volume) {
            return fltdeckguide + volume + File.separator + "images" + File.separator;
        }
    }

    /** Server URLs. */
    public static class Urls {
        /**
         * The three bases are plain non-final statics. The string fields below are concatenated
         * once at class initialization, so assigning a new base later changes what the methods
         * return but not integer, legends or the layer fields.
         */
        public static String www = "https://www.provider.example/";
        public static String resources = "https://mobileresource.provider.example/";
        public static String mobileBreadcrumbs = "https://mobilebreadcrumbs.provider.example/";

        /** Returns a bare integer: the connectivity check before a data request. */
        public static String integer = www + "integer.txt";
        /**
         * A folder URL ending in '/', so callers append a legend file name. The three layer URLs
         * that follow are complete file addresses.
         */
        public static String legends = resources + "legends/";
        public static String runways_centerlines = resources + "Maps/Layers/Centerline/runways.json";
        public static String StadiumJson = resources + "Maps/Layers/StadiumJson/stadiums.json";
        public static String CustomsCSV = resources + "Maps/Layers/Customs/customs.csv";

        /**
         * Turns null into an empty value, so the parameter is still sent, for example '&TAIL='.
         * URLEncoder uses form encoding: a space becomes '+' and '&' becomes '%26', so a value
         * cannot split the query. UTF-8 is a charset every Java runtime must support, so the catch
         * only turns the checked exception into an unchecked one for callers.
         */
        private static String enc(String value) {
            try {
                return URLEncoder.encode(value == null ? "" : value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Unlike the fields above, these methods concatenate on each call, so they pick up the
         * current resources base.
         */
        public static String SUAMobile() {
            return resources + "Maps/Layers/SUAMobile/sua.json";
        }

        public static String TFRJson() {
            return resources + "Maps/Layers/TFRJson/tfr.json";
        }

        public static String fuelPrices() {
            return resources + "Maps/Layers/FuelPrices/fuelprices.json";
        }

        public static String ipadfuelprices() {
            return resources + "FDG/fuelprices.txt";
        }

        public static String GribWinds() {
            return resources + "MobileGribWinds/gribwinds.json";
        }

        public static String MobileMetars() {
            return resources + "MobileMetars/metars.json";
        }

        public static String MOSTimeStamp() {
            return resources + "MOS/timestamp.dat";
        }

        /** The usage counts ("Name=count,...") are appended. */
        public static String analyticsUrl() {
            // Ends with 'data=' for the caller to append to. Nothing is encoded here, so any
            // encoding of the appended counts is left to the caller.
            return resources + "analytics?data=";
        }

        public static String UserCheck() {
            return www + "WBUserCheck.exe";
        }

        public static String AwRegUserCk(String username, String password) {
            // Both values are encoded, so a password such as 'a&b' travels as 'a%26b' and does not
            // end the UID/PWD pair early. A null password is sent as an empty PWD.
            return www + "AwRegUserCk.exe?UID=" + enc(username) + "&PWD=" + enc(password);
        }

        public static String AwRtWxSelToVw(String username, String departure, String destination) {
            return www + "AwRtWxSelToVw.exe?UID=" + enc(username) + "&DEP=" + enc(departure)
                    + "&DEST=" + enc(destination);
        }

        public static String AwTrackSelectToView(String username, String tailNumber) {
            return www + "AwTrackSelectToView.exe?UID=" + enc(username) + "&TAIL=" + enc(tailNumber);
        }

        /** airports may already be '+'-joined by the caller, so it is passed as it is. */
        public static String CellViewWx(String username, String airports, boolean all) {
            // Encoding airports would turn its '+' separators into '%2B'. Left raw, 'AAA+BBB' with
            // all true gives '...&APT=AAA+BBB&ALL=1', and a null airports puts the text 'null'
            // into the query. The username is still encoded.
            return www + "CellViewWx.exe?UID=" + enc(username) + "&APT=" + airports
                    + "&ALL=" + (all ? "1" : "0");
        }

        public static String droidwxdata_exe(String airportId, String username) {
            // Here the airport comes first in both the arguments and the query, the reverse of the
            // UID-first order the other builders use.
            return www + "droidwxdata.exe?APT=" + enc(airportId) + "&UID=" + enc(username);
        }

        public static String MobileList(String username) {
            return www + "MobileList.exe?UID=" + enc(username);
        }

        public static String MobileView(String username, String filename) {
            // The file name is encoded like the user name, so a name with spaces or '&' is sent as
            // a single FILE value.
            return www + "MobileView.exe?UID=" + enc(username) + "&FILE=" + enc(filename);
        }

        public static String PDCServiceUrl(String username, String tail, String departure, String arrival) {
            // All four values are encoded separately, and each null becomes an empty parameter.
            return www + "PDCService.exe?UID=" + enc(username) + "&TAIL=" + enc(tail)
                    + "&DEP=" + enc(departure) + "&ARR=" + enc(arrival);
        }

        public static String iPadNavlogWx(String crn10, String username, String navInput, String wxInput) {
            // Both navlog endpoints take the same four values and differ only in the executable
            // name; navlog builds the query for both.
            return navlog("iPadNavlogWx.exe", crn10, username, navInput, wxInput);
        }

        public static String iPadHowGoesIt(String crn10, String username, String navInput, String wxInput) {
            return navlog("iPadHowGoesIt.exe", crn10, username, navInput, wxInput);
        }

        private static String navlog(String exe, String crn10, String username, String navInput, String wxInput) {
            // Every value is encoded, so nav and weather input containing spaces or '&' stays
            // inside its own parameter. Null inputs become empty NAV= or WX= values.
            return www + exe + "?CRN=" + enc(crn10) + "&UID=" + enc(username)
                    + "&NAV=" + enc(navInput) + "&WX=" + enc(wxInput);
        }

        /** Signs a request with the active account (HTTP basic authentication). */
        public static void addAuthKey(URLConnection connection) {
            // The repository is fetched for Static.root on every call, so the header reflects
            // whichever account is active when the connection is signed.
            LoginRepository account = LoginRepository.Companion.getInstance(Static.root);
            String user = account.getActiveUsername();
            // With no active user the connection is left untouched and goes out with no
            // Authorization header at all, rather than an empty one.
            if (user == null || user.isEmpty()) {
                return;
            }
            String pass = account.getActivePassword();
            // A null password is sent as empty, giving 'user:'. NO_WRAP matters because Android's
            // default Base64 flags insert line breaks into long output, which would break a header
            // value.
            String token = Base64.encodeToString(
                    (user + ":" + (pass == null ? "" : pass)).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            // URLConnection accepts request properties only before it connects, so this must run
            // before connect, getInputStream or getResponseCode; afterwards setRequestProperty
            // throws IllegalStateException. Setting the same property name again replaces the
            // earlier value.
            connection.setRequestProperty("Authorization", "Basic " + token);
        }
    }
}
