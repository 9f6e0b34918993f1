/*
 * Defines the string keys and int codes that the app shares for its SharedPreferences settings,
 * plus static routines that change server selection and clear registration state. switchToTest and
 * switchToServer visit the same twelve server singletons in the same order. For each one they call
 * switchServer with a resource string-array id and an index; switchServer takes the host string at
 * that index, sets it as the server's host override and resets the AppConfig singleton.
 * switchToTest also commits its index under PREF_KEY_ALL_HOST. clearRegistration starts a task
 * that clears registration and content-authorization state, then removes a fixed set of preference
 * entries.
 */
package com.dalnetec.pilot;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.dalnetec.net.AbstractServer;
import com.dalnetec.pilot.authorization.AppConfig;
import com.dalnetec.pilot.net.CAPSServer;
import com.dalnetec.pilot.net.ContentCache;
import com.dalnetec.pilot.net.DownloadsServer;
import com.dalnetec.pilot.net.EdgeServer;
import com.dalnetec.pilot.net.FPServicesServer;
import com.dalnetec.pilot.net.FlyGarminServicesServer;
import com.dalnetec.pilot.net.GPSubServer;
import com.dalnetec.pilot.net.GPSyncServer;
import com.dalnetec.pilot.net.GarminCDNServer;
import com.dalnetec.pilot.net.GarminServicesServer;
import com.dalnetec.pilot.net.SSOServer;
import com.dalnetec.pilot.net.WwwServer;
import com.dalnetec.util.Log;
import com.dalnetec.util.workunit.handy.DciAsyncTask;

/**
 * The public String fields are compile-time constants, so Java copies their values into every
 * class that reads them. Changing a value therefore takes effect only in recompiled callers, and
 * any entry already stored under the old string stays under that string.
 */
public class PilotPreferences {
    /**
     * getName() gives the fully qualified class name, and switchServer and clearRegistration use
     * it as their log tag.
     */
    private static final String TAG = PilotPreferences.class.getName();

    /**
     * Key lookups compare the whole string exactly and case-sensitively, so a value that differs
     * from this one only in letter case names a separate entry.
     */
    public static final String PREF_ALLOW_MOBILE_DATA = "pref_allow_mobile_data";

    /**
     * The trip-default strings do not follow their constant names; PREF_DEFAULT_TRIP_AIRCRAFT, for
     * example, is stored as "DEFAULT_AIRCRAFT_SERVER_ID". When tracing where an entry is written,
     * search for the string value as well as the constant.
     */
    public static final String PREF_DEFAULT_TRIP_AIRCRAFT = "DEFAULT_AIRCRAFT_SERVER_ID";
    public static final String PREF_DEFAULT_TRIP_PILOT = "DEFAULT_PILOT_SERVER_ID";
    public static final String PREF_DEFAULT_TRIP_FLIGHT_RULES = "TRIP_PLANNING_FLIGHT_RULES";
    public static final String PREF_DEFAULT_TRIP_ALTITUDE = "TRIP_PLANNING_ALTITUDE";
    /**
     * This constant has no PREF_ prefix, but it is a key string like its neighbours, and
     * "DEFAULT_TRIP_FORM_TYPE" is what any lookup compares against.
     */
    public static final String IS_ICAO_FORM_DEFAULT = "DEFAULT_TRIP_FORM_TYPE";
    public static final String PREF_DEFAULT_DCSFRA_PROCEDURE = "DEFAULT_DCSFRA_PROCEDURE";
    public static final String PREF_DEFAULT_FILING_SERVICE = "DEFAULT_FILING_SERVICE";

    public static final String PREF_ROLL_INDICATION = "pref_roll_indication";

    public static final String PREF_RUNWAY_MIN_LENGTH = "pref_runway_min_length";
    public static final String PREF_RUNWAY_HARD = "pref_runway_hard";
    public static final String PREF_RUNWAY_HARD_SOFT = "pref_runway_hard_soft";

    public static final String PREF_THREAD_PRIORITY_SET = "pref_thread_priority_set";

    public static final String PREF_USE_ALTERNATE_COLORS = "pref_use_alternate_colors";

    public static final String PREF_MAP_TRACK_VECTOR = "pref_map_track_vector";

    /**
     * This key is separate from PREF_KEY_FLIGHT_PROFILE_TRACK_VECTOR_LENGTH, so a value stored
     * here never changes the flight-profile value, and the reverse holds too.
     */
    public static final String PREF_MAP_TRACK_VECTOR_LENGTH = "pref_map_track_vector_length";
    public static final String PREF_MAP_DISTANCE_RINGS = "pref_map_distance_rings";

    /**
     * Each of the four glide-range keys is its own entry; nothing in this class links one to
     * another or checks that they agree.
     */
    public static final String PREF_SHOW_GLIDE_RANGE_RING = "pref_show_glide_range_ring";
    public static final String PREF_GLIDE_RANGE_BUFFER = "pref_glide_range_buffer";
    public static final String PREF_SHAPE_GLIDE_RANGE_FOR_TERRAIN = "pref_shape_glide_range_for_terrain";
    public static final String PREF_SHIFT_GLIDE_RANGE_FOR_WIND = "pref_shift_glide_range_for_wind";

    public static final String PREF_SHOW_ALL_LEGS = "pref_show_all_legs";

    /**
     * The outer-ring key's value is spelled "pref_map_distance_ring_outter", while the custom time
     * and distance keys below use "outer". Refer to these keys only through their constants,
     * because a retyped string with the other spelling would name a different entry.
     */
    public static final String PREF_MAP_DISTANCE_RING_INNER = "pref_map_distance_ring_inner";
    public static final String PREF_MAP_DISTANCE_RING_MIDDLE = "pref_map_distance_ring_middle";
    public static final String PREF_MAP_DISTANCE_RING_OUTTER = "pref_map_distance_ring_outter";
    public static final String PREF_MAP_DISTANCE_RING_TYPE = "pref_map_distance_ring_type";

    /**
     * The value reads "pref_map_exteneded_centerline_style", which is not the same string as the
     * constant name written in lower case. Code that builds the key by hand instead of using this
     * constant would miss the stored entry.
     */
    public static final String PREF_MAP_EXTENDED_CENTERLINE_STYLE = "pref_map_exteneded_centerline_style";

    /**
     * The time-based group and the distance-based group below each have a selection key and three
     * custom ring keys. Because the two groups use separate strings, a value written under one
     * group never replaces a value in the other.
     */
    public static final String PREF_MAP_DISTANCE_TIME_SELECTION = "pref_map_distance_time_selection";
    public static final String PREF_MAP_DISTANCE_TIME_CUSTOM_INNER = "pref_map_distance_time_custom_inner";
    public static final String PREF_MAP_DISTANCE_TIME_CUSTOM_MIDDLE = "pref_map_distance_time_custom_middle";
    public static final String PREF_MAP_DISTANCE_TIME_CUSTOM_OUTER = "pref_map_distance_time_custom_outer";

    public static final String PREF_MAP_DISTANCE_NM_SELECTION = "pref_map_distance_nm_selection";
    public static final String PREF_MAP_DISTANCE_NM_CUSTOM_INNER = "pref_map_distance_nm_custom_inner";
    public static final String PREF_MAP_DISTANCE_NM_CUSTOM_MIDDLE = "pref_map_distance_nm_custom_middle";
    public static final String PREF_MAP_DISTANCE_NM_CUSTOM_OUTER = "pref_map_distance_nm_custom_outer";

    /**
     * This key is separate from PREF_USER_WAYPOINT_VISIBILITY further down; the two are stored and
     * read independently.
     */
    public static final String PREF_MAP_SHOW_USERWAYPOINTS = "pref_map_show_userwaypoints";
    public static final String PREF_MAP_GPS_PULSE = "pref_map_gps_pulse";

    public static final String PREF_MAP_SHOW_EDITGRE = "pref_map_show_edit_gre";

    public static final String PREF_MAP_AUTO_ZOOM = "pref_map_auto_zoom";

    public static final String PREF_MAP_SCALE_ALWAYS_ON = "pref_map_scale_always_on";

    public static final String PREF_MAP_SHOW_NAVBAR = "pref_map_show_navbar";

    public static final String PREF_MAP_SHOW_NAVBAR_CHART = "pref_map_show_navbar_chart";

    /**
     * The current-position and scale keys carry "pref_map_" in their values even though the
     * constant names leave out MAP. Search for the value when looking for readers.
     */
    public static final String PREF_MAP_TRACK_UP = "pref_map_track_up";
    public static final String PREF_CURRENT_LAT = "pref_map_current_lat";
    public static final String PREF_CURRENT_LON = "pref_map_current_lon";
    public static final String PREF_CURRENT_SCALE = "pref_map_current_scale";
    /**
     * These values are upper case and equal to their constant names, unlike the lower-case "pref_"
     * values above. Since lookups are case-sensitive, the case is part of the key.
     */
    public static final String PREF_AUTO_DOWNLOAD = "PREF_AUTO_DOWNLOAD";
    public static final String PREF_DOWNLOAD_MAP_ENABLED = "PREF_DOWNLOAD_MAP_ENABLED";
    public static final String PREF_HIDDEN_DOWNLOAD_IDENTIFIERS = "PREF_HIDDEN_DOWNLOAD_IDENTIFIERS";
    public static final String PREF_STATIC_MAPS_GRID_PRESENT = "PREF_STATIC_MAPS_GRID_PRESENT";
    public static final String PREF_STATIC_MAPS_GRID_FAVORITES = "PREF_STATIC_MAPS_GRID_FAVORITES";
    public static final String PREF_STATIC_MAPS_CURRENT_BIGMAP_ID = "PREF_STATIC_MAPS_CURRENT_BIGMAP_ID";
    public static final String PREF_STATIC_MAPS_CURRENT_TREE_NODE = "PREF_STATIC_MAPS_CURRENT_TREE_NODE";

    /*
     * Remember last states.
     */
    public static final String PREF_CONFIG_MAP_FRAGMENT_MAIN = "PREF_CONFIG_MAP_FRAGMENT_MAIN";
    /**
     * This key has its own string, apart from PREF_CONFIG_MAP_FRAGMENT_MAIN, so state remembered
     * under one key never overwrites state remembered under the other.
     */
    public static final String PREF_CONFIG_MAP_FRAGMENT_AFP = "PREF_CONFIG_MAP_FRAGMENT_AFP";

    public static final String PREF_MAP_NIGHT_MODE_ENABLED = "pref_map_night_mode_enabled";
    /**
     * The value "pref_night_mode_auto_enabled" leaves out the map part of the constant name. It is
     * also a different string from PREF_NIGHT_MODE_AUTO's "pref_night_mode_auto", so these are two
     * separate entries.
     */
    public static final String PREF_MAP_NIGHT_MODE_AUTO_ENABLED = "pref_night_mode_auto_enabled";
    public static final String PREF_MAP_UNPAUSABLE_HANDLERS = "pref_map_unpausable_handlers";
    public static final String PREF_MAP_DISABLE_BITMAP_FILTER = "pref_map_disable_bitmap_filter";

    /**
     * Opacity has two families of keys: lower-case "pref_map_overlay_opacity_*" keys that each
     * cover several layers, and upper-case "PREF_MAP_OPACITY_*" keys that each cover one layer.
     * TFRs, for example, appear both here and in PREF_MAP_OPACITY_TFRS. Writing one of these keys
     * leaves the other unchanged.
     */
    public static final String PREF_MAP_OVERLAY_OPACITY_TFR_AIRSIG = "pref_map_overlay_opacity_tfr_airsig";
    public static final String PREF_MAP_OVERLAY_OPACITY_RAD_SAT_LIGHTNING = "pref_map_overlay_opacity_rad_sat_lightning";

    public static final String PREF_MAP_SHOW_FPS = "pref_map_show_fps";

    public static final String PREF_MAP_CENTER_ON_NAVTRACK = "pref_map_center_on_navtrack";
    public static final String PREF_MAP_LOCK_GPS = "pref_map_lock_gps";
    public static final String PREF_MAP_LOCK_ROUTE = "pref_map_lock_route";
    public static final String PREF_MAP_STORM_CELL_ENABLED = "pref_map_storm_cell_enabled";

    /**
     * This key is distinct from PREF_MAP_LOCK_GPS above, so the two settings are stored
     * independently.
     */
    public static final String PREF_SAFE_TAXI_LOCK_GPS = "pref_safe_taxi_lock_gps";
    public static final String PREF_KEY_AUTO_START_SAFE_TAXI = "pref_auto_start_safe_taxi";
    public static final String PREF_KEY_ADJUST_LIGHTING = "pref_key_adjust_lighting";

    /**
     * This upper-case key is unrelated to the private PREF_KEY_MEMORY ("pref_memory") further
     * down; the two strings differ.
     */
    public static final String PREF_MAP_MEMORY_MODE = "PREF_MAP_MEMORY_MODE";

    public static final String PREF_SPLIT_SCREEN = "pref_split_screen";
    public static final String PREF_FULL_SCREEN = "pref_full_screen";

    public static final String PREF_SPLIT_SCREEN_CHART_CURR_FRAG = "pref_split_screen_chart_curr_frag";

    public static final String PREF_SPLIT_SCREEN_FORCE_SHOW_CHARTS = "pref_split_screen_force_show_charts";

    /**
     * The split-screen flag and tab-index keys come in parallel plain and synvis forms. Each form
     * has its own strings, so the stored index for one never changes the other.
     */
    public static final String PREF_SYNVIS_SPLIT_SCREEN = "pref_synvis_split_screen";

    public static final String PREF_SPLIT_SCREEN_TAB_INDEX = "pref_split_screen_tab_index";

    public static final String PREF_SYNVIS_SPLIT_SCREEN_TAB_INDEX = "pref_synvis_split_screen_tab_index";

    public static final String PREF_AIRPORT_SEARCH_TAB_INDEX = "pref_airport_search_tab_index";

    /**
     * The heliport constant is singular but its value, "pref_airport_search_heliports", is plural,
     * like the seaplane and ultralight values.
     */
    public static final String PREF_AIRPORT_SEARCH_PRIVATE_AIRPORTS = "pref_airport_search_private_airports";
    public static final String PREF_AIRPORT_SEARCH_HELIPORT = "pref_airport_search_heliports";

    public static final String PREF_AIRPORT_SEARCH_SEAPLANE_BASES = "pref_airport_search_seaplane_bases";

    public static final String PREF_AIRPORT_SEARCH_ULTRALIGHT_BASES = "pref_airport_search_ultralight_bases";

    public static final String PREF_AIRPORT_BROWSER_WEATHER_TAB_INDEX = "pref_airport_browser_weather_tab_index";

    public static final String PREF_SUMMARY_MODE_PLANNED = "PREF_SUMMARY_MODE_PLANNED";
    /**
     * Each of these option strings is distinct within its group: auto/day/night, auto/on/off for
     * night mode and screen, and 12-hour/24-hour/UTC. A comparison against one of them therefore
     * never matches another.
     */
    public static final String PREF_THEME_AUTO = "pref_theme_auto";
    public static final String PREF_THEME_DAY = "pref_theme_day";
    public static final String PREF_THEME_NIGHT = "pref_theme_night";
    public static final String PREF_NIGHT_MODE_AUTO = "pref_night_mode_auto";
    public static final String PREF_NIGHT_MODE_ON = "pref_night_mode_on";
    public static final String PREF_NIGHT_MODE_OFF = "pref_night_mode_off";
    public static final String PREF_SCREEN_AUTO = "pref_screen_auto";
    public static final String PREF_SCREEN_ON = "pref_screen_on";
    public static final String PREF_SCREEN_OFF = "pref_screen_off";
    public static final String PREF_TIME_FORMAT_12HR = "pref_time_format_12_hr";
    public static final String PREF_TIME_FORMAT_24HR = "pref_time_format_24_hr";
    public static final String PREF_TIME_FORMAT_UTC = "pref_time_format_utc";
    public static final String PREF_PULSE_OX_THRESHOLD = "pref_pulse_ox_threshold";

    /**
     * Five separate search-filter keys, one for each chart or procedure type named in the
     * constant; each is stored on its own.
     */
    public static final String PREF_INTERSECTION_SEARCH_IAP = "pref_intersection_search_iap";
    public static final String PREF_INTERSECTION_SEARCH_LOW_IFR = "pref_intersection_search_low_ifr";
    public static final String PREF_INTERSECTION_SEARCH_HIGH_IFR = "pref_intersection_search_high_ifr";
    public static final String PREF_INTERSECTION_SEARCH_VFR = "pref_intersection_search_vfr";
    public static final String PREF_INTERSECTION_SEARCH_STAR_SID = "pref_intersection_search_star_sid";

    /**
     * This constant uses the PREFS_ prefix, and its value, "pref_is_flying_speed", differs from
     * PREF_KEY_LOGBOOK_FLYING_SPEED_THRESHOLD's value, so the two thresholds are separate entries.
     */
    public static final String PREFS_KEY_IS_FLYING_SPEED_THRESHOLD = "pref_is_flying_speed";

    /**
     * The value contains a space, "DC SFRA_MESSAGE_CLEARED". SharedPreferences accepts any string
     * as a key, so the space is part of the key and must be kept exactly.
     */
    public static final String PREF_KEY_DC_SFRA_MESSAGE_CLEARED = "DC SFRA_MESSAGE_CLEARED";

    public static final String PREF_USER_WAYPOINT_VISIBILITY = "PREF_USER_WAYPOINT_VISIBILITY";

    public static final String PREF_MAP_SYNTHETIC_TERRAIN = "pref_map_synthetic_terrain";
    public static final String PREF_MAP_OBSTACLE_VIS = "pref_map_obstacle_vis";
    public static final String PREF_MAP_EXTENDED_CENTERLINE_VIS = "pref_map_extended_centerline_vis";
    public static final String PREF_NAVBAR_ITEM_COUNT = "pref_navbar_item_count";

    /**
     * These are int codes, not keys. Their values are 0 and 1, so a stored int other than those
     * two matches neither constant.
     */
    public static final int AVIATION_SOURCE_NORMAL = 0;
    public static final int AVIATION_SOURCE_TEST = 1;

    public static final String PREF_IRSAT_COLORS = "pref_irsat_colors";
    public static final String PREF_RADAR_COLORS = "pref_radar_colors";

    /**
     * Per-layer opacity keys whose upper-case values equal their constant names. The lightning,
     * icing, winds, airsig, fuel and PIREP keys that follow use the same pattern.
     */
    public static final String PREF_MAP_OPACITY_ROUTE = "PREF_MAP_OPACITY_ROUTE";
    public static final String PREF_MAP_OPACITY_OBSTACLES = "PREF_MAP_OPACITY_OBSTACLES";
    public static final String PREF_MAP_OPACITY_WEATHER = "PREF_MAP_OPACITY_WEATHER";
    public static final String PREF_MAP_OPACITY_RADAR = "PREF_MAP_OPACITY_RADAR";
    public static final String PREF_MAP_OPACITY_TFRS = "PREF_MAP_OPACITY_TFRS";
    public static final String PREF_MAP_OPACITY_TERRAIN = "PREF_MAP_OPACITY_TERRAIN";
    public static final String PREF_MAP_OPACITY_CLOUDS = "PREF_MAP_OPACITY_CLOUDS";
    public static final String PREF_MAP_OPACITY_TRAFFIC = "PREF_MAP_OPACITY_TRAFFIC";
    public static final String PREF_MAP_SHOW_ROUTE_LABELS = "pref_map_show_route_labels";
    public static final String PREF_MAP_SHOW_ROUTE_ICONS = "pref_map_show_route_icons";
    public static final String PREF_MAP_SHOW_TRACKS_ON_MAP = "pref_map_show_tracks";
    public static final String PREF_MAP_OBSTACLE_NEARBY_SHOW_ALWAYS = "pref_map_obstacle_nearby_show_always";

    public static final String PREF_MAP_OVERLAY_OPACITY_WX_PIREP_FUEL_WINDS = "pref_map_overlay_opacity_wx_pirep_fuel_winds";
    public static final String PREF_MAP_OPACITY_LIGHTNING = "PREF_MAP_OPACITY_LIGHTNING";
    public static final String PREF_MAP_OPACITY_ICING = "PREF_MAP_OPACITY_ICING";
    public static final String PREF_MAP_OPACITY_WINDS = "PREF_MAP_OPACITY_WINDS";
    public static final String PREF_MAP_OPACITY_AIRSIG = "PREF_MAP_OPACITY_AIRSIG";
    public static final String PREF_MAP_OPACITY_FUEL = "PREF_MAP_OPACITY_FUEL";
    public static final String PREF_MAP_OPACITY_PIREPS = "PREF_MAP_OPACITY_PIREPS";

    /**
     * The route-path overlay key is lower case and distinct from the upper-case
     * PREF_MAP_OPACITY_ROUTE, so the two route opacities are stored separately.
     */
    public static final String PREF_MAP_OVERLAY_OPACITY_ROUTE_PATH = "pref_map_overlay_opacity_route_path";

    /**
     * Nothing in this class keeps the PIREP lower altitude limit below the upper limit; these are
     * three independent entries.
     */
    public static final String PREF_MAP_PIREP_AGE_MINUTES = "pref_map_pirep_age_minutes";
    public static final String PREF_MAP_PIREP_ALTITUDE_UPPER_LIMIT = "pref_map_pirep_altitude_upper_limit";
    public static final String PREF_MAP_PIREP_ALTITUDE_LOWER_LIMIT = "pref_map_pirep_altitude_lower_limit";

    public static final String PREF_GL_MIPMAP = "pref_gl_mipmap";
    /**
     * These mipmap codes are the ints 0, 1 and 2. Nothing in this class writes them under
     * PREF_GL_MIPMAP, so any pairing of key and code is up to the code that reads them.
     */
    public static final int MIPMAP_DISABLED = 0;
    public static final int MIPMAP_BILINEAR = 1;
    public static final int MIPMAP_TRILINEAR = 2;
    public static final String PREF_GL_FRAMEBUFFER = "pref_gl_framebuffer";
    public static final String PREF_GL_MULTISAMPLE = "pref_gl_multisample";

    /**
     * The auto-logger constants and their values both lack the "pref_" prefix that most keys in
     * this class carry.
     */
    public static final String AUTO_LOGGER_LAST_TIMESTAMP_FOR_PIC_CHECK = "auto_logger_last_timestamp_for_pic_check";
    public static final String AUTO_LOGGER_PENDING_PHOTOS = "auto_logger_pending_photos";
    public static final String AUTO_LOGGER_CURRENT_DATA_PACKET = "auto_logger_current_data_packet";
    /**
     * The geo-reference chart constants have no PREF_ prefix, but their values all start with
     * "pref_geo_ref_chart_", so a search on the value prefix finds all eight.
     */
    public static final String GEO_REF_CHART_NAME = "pref_geo_ref_chart_name";
    public static final String GEO_REF_CHART_LEFT = "pref_geo_ref_chart_left";
    public static final String GEO_REF_CHART_RIGHT = "pref_geo_ref_chart_right";
    public static final String GEO_REF_CHART_BOTTOM = "pref_geo_ref_chart_bottom";
    public static final String GEO_REF_CHART_TOP = "pref_geo_ref_chart_top";
    public static final String GEO_REF_CHART_ZOOM = "pref_geo_ref_chart_zoom";
    public static final String GEO_REF_CHART_LAST_LAT = "pref_geo_ref_chart_last_lat";
    public static final String GEO_REF_CHART_LAST_LON = "pref_geo_ref_chart_last_lon";
    public static final String LOGBOOK_SETTINGS_SYNC_MIGRATION = "logbook_settings_sync_migration";
    public static final String MATTS_SYNC_MISTAKE_6_1_3 = "alexs_sync_mistake_6.1.3";
    public static final String LOGBOOK_REPORT_START_DATE = "logbook_report_start_date";
    public static final String LOGBOOK_REPORT_END_DATE = "logbook_report_end_date";
    public static final String PREF_TRACKS_HAS_ATTRIBUTE_DATA = "pref_tracks_has_attribute_data";


    /**
     * The host keys below are not written by switchServer, which sets the override directly on
     * each server object.
     */
    public static final String PREF_KEY_FLY_GARMIN_SERVICES_HOST = "pref_fly_garmin_services_host";
    public static final String PREF_KEY_GARMINCDN_HOST = "pref_garmin_cdn_host";
    /**
     * This is the only key in this class that the class writes: switchToTest commits the int 2
     * under it. Because the entry holds an int, it must be read with getInt;
     * SharedPreferences.getString on an int entry throws ClassCastException.
     */
    public static final String PREF_KEY_ALL_HOST = "pref_overall_host";

    /**
     * This key is distinct from PREF_FAST_FIND_RECENT_LOCATION_KEY further down, even though both
     * values start with "pref_fast_find_".
     */
    public static final String PREF_FAST_FIND_NEAREST_ARPT_SETTING =
            "pref_fast_find_nearest_arpt_setting";


    /**
     * The private keys in this block can be referenced only inside this class, and none of the
     * methods shown here uses them. The public companions written as final public static mean the
     * same as public static final, because Java modifier order has no effect.
     */
    private static final String PREF_KEY_CLEAR_IRIDIUM_AWARE = "pref_clear_iridium_aware";
    public static final String PREF_KEY_IRIDUM_AWARE = "iridium_aware";

    private static final String PREF_KEY_CLEAR_METARS = "pref_clear_metars";
    private static final String PREF_KEY_CLEAR_TAFS = "pref_clear_taf";
    private static final String PREF_KEY_CLEAR_PIREPS = "pref_clear_pireps";
    private static final String PREF_KEY_CLEAR_TFRS = "pref_clear_tfr";
    private static final String PREF_KEY_CLEAR_NOTAMS = "pref_clear_notams";
    private static final String PREF_KEY_CLEAR_WIND = "pref_clear_wind";
    private static final String PREF_KEY_CLEAR_MAV = "pref_clear_mav";
    private static final String PREF_KEY_CLEAR_LAMP = "pref_clear_lamp";
    private static final String PREF_KEY_CLEAR_AIRSIG = "pref_clear_air_sig";
    private static final String PREF_KEY_CLEAR_REG = "pref_clear_reg";

    public static final String PREF_KEY_PREVIOUS_CODE_DEMO_ACQUIRED =
            "pref_key_previous_code_demo_acquired";

    private static final String PREF_KEY_CLEAR_AVDL_LAST_UPDATE = "pref_clear_avdl_last_update";
    private static final String PREF_KEY_CLEAR_CACHES = "pref_clear_caches";
    private static final String PREF_KEY_CLEAR_DL_CHARTS = "pref_clear_dl_charts";
    /**
     * These three are public, unlike the private clear-keys around them, so code outside this
     * class can refer to them.
     */
    final public static String PREF_KEY_CLEAR_DEFAULT_LOCALE = "pref_key_clear_default_locale";
    final public static String PREF_KEY_CLEAR_CHART_SEARCH_DB = "pref_clear_chart_search_db";
    final public static String PREF_KEY_CLEAR_DL_DATA = "pref_clear_downloadables_db";
    private static final String PREF_KEY_FORCE_CAPS_UPDATE = "pref_force_caps_update";
    private static final String PREF_KEY_MEMORY = "pref_memory";
    private static final String PREF_KEY_RESET_DEMO = "pref_clear_demo";
    private static final String PREF_KEY_CHANGE_CLIENT_CODE = "pref_change_code";
    private static final String PREF_KEY_VERSION = "pref_version";

    /*
     * Synchronization options.
     */
    public static final String PREF_KEY_SYNC_CHECKLIST_LAST_SUCCESS =
            "pref_key_sync_checklist_last_success";
    /**
     * Each synced data type gets a _LAST_SUCCESS key and a _LAST_ATTEMPT key with different
     * strings, so writing one never overwrites the other. Checklist, waypoints, aircraft, pilots,
     * routes, trips, performance and logbook follow this pairing.
     */
    public static final String PREF_KEY_SYNC_CHECKLIST_LAST_ATTEMPT =
            "pref_key_sync_checklist_last_attempt";
    /**
     * The _SINCE keys for checklist, performance, logbook and WAB are separate from the success
     * and attempt pairs and are stored on their own.
     */
    public static final String PREF_KEY_CHECKLIST_SINCE = "pref_key_checklist_since";

    public static final String PREF_KEY_SYNC_WAYPOINTS_LAST_SUCCESS =
            "pref_key_sync_waypoints_last_success";
    public static final String PREF_KEY_SYNC_WAYPOINTS_LAST_ATTEMPT =
            "pref_key_sync_waypoints_last_attempt";

    public static final String PREF_KEY_SYNC_AIRCRAFT_LAST_SUCCESS =
            "pref_key_sync_aircraft_last_success";
    public static final String PREF_KEY_SYNC_AIRCRAFT_LAST_ATTEMPT =
            "pref_key_sync_aircraft_last_attempt";

    public static final String PREF_KEY_SYNC_PILOTS_LAST_SUCCESS =
            "pref_key_sync_pilots_last_success";
    public static final String PREF_KEY_SYNC_PILOTS_LAST_ATTEMPT =
            "pref_key_sync_pilots_last_attempt";

    public static final String PREF_KEY_SYNC_ROUTES_LAST_SUCCESS =
            "pref_key_sync_routes_last_success";
    public static final String PREF_KEY_SYNC_ROUTES_LAST_ATTEMPT =
            "pref_key_sync_routes_last_attempt";

    public static final String PREF_KEY_SYNC_TRIPS_LAST_SUCCESS =
            "pref_key_sync_trips_last_success";
    public static final String PREF_KEY_SYNC_TRIPS_LAST_ATTEMPT =
            "pref_key_sync_trips_last_attempt";

    public static final String PREF_KEY_SYNC_PERFORMANCE_LAST_SUCCESS =
            "pref_key_sync_performance_last_success";
    public static final String PREF_KEY_SYNC_PERFORMANCE_LAST_ATTEMPT =
            "pref_key_sync_performance_last_attempt";

    /**
     * Unlike the pairs above, these two logbook keys are each declared on a single line; their
     * strings follow the same "pref_key_sync_*_last_*" pattern.
     */
    public static final String PREF_KEY_SYNC_LOGBOOK_LAST_SUCCESS = "pref_key_sync_logbook_last_success";
    public static final String PREF_KEY_SYNC_LOGBOOK_LAST_ATTEMPT = "pref_key_sync_logbook_last_attempt";

    public static final String PREF_KEY_PERFORMANCE_SINCE = "pref_key_performance_since";

    public static final String PREF_KEY_AC_TYPE_NAME = "pref_ac_type_name";
    /**
     * The constant is spelled MANFACTURER but the stored string is "pref_ac_type_manufacturer".
     * Use the constant rather than retyping either spelling.
     */
    public static final String PREF_KEY_AC_TYPE_MANFACTURER = "pref_ac_type_manufacturer";

    public static final String PREF_KEY_AC_TYPE_FORM_ORDER = "pref_key_ac_type_form_order";

    /**
     * The regulator groups are not symmetric. The FAA group has seven keys, including TYPE_RATING
     * and OVER_POUNDAGE; the TCCA group has five and lacks both; the EASA group has six and
     * includes TYPE_RATING. Code that loops over the groups must allow for the missing keys.
     */
    public static final String PREF_KEY_AC_TYPE_ENGINE_TYPE = "pref_ac_type_engine_type";
    public static final String PREF_KEY_AC_TYPE_FAA_CATEGORY = "pref_ac_type_faa_category";
    public static final String PREF_KEY_AC_TYPE_FAA_CLASS = "pref_ac_type_faa_class";
    public static final String PREF_KEY_AC_TYPE_FAA_TYPE_RATING = "pref_ac_type_faa_type_rating";
    public static final String PREF_KEY_AC_TYPE_FAA_COMPLEX = "pref_ac_type_faa_complex";
    public static final String PREF_KEY_AC_TYPE_FAA_SIM_TYPE = "pref_ac_type_faa_sim_type";
    public static final String PREF_KEY_AC_TYPE_FAA_HIGH_PERF = "pref_ac_type_faa_high_perf";
    public static final String PREF_KEY_AC_TYPE_FAA_OVER_POUNDAGE = "pref_ac_type_faa_over_poundage";

    public static final String PREF_KEY_AC_TYPE_TCCA_CATEGORY = "pref_ac_type_tcca_category";
    public static final String PREF_KEY_AC_TYPE_TCCA_CLASS = "pref_ac_type_tcca_class";
    public static final String PREF_KEY_AC_TYPE_TCCA_COMPLEX = "pref_ac_type_tcca_complex";
    public static final String PREF_KEY_AC_TYPE_TCCA_SIM_TYPE = "pref_ac_type_tcca_sim_type";
    public static final String PREF_KEY_AC_TYPE_TCCA_HIGH_PERF = "pref_ac_type_tcca_high_perf";

    public static final String PREF_KEY_AC_TYPE_EASA_CATEGORY = "pref_ac_type_easa_category";
    public static final String PREF_KEY_AC_TYPE_EASA_CLASS = "pref_ac_type_easa_class";
    public static final String PREF_KEY_AC_TYPE_EASA_COMPLEX = "pref_ac_type_easa_complex";
    public static final String PREF_KEY_AC_TYPE_EASA_SIM_TYPE = "pref_ac_type_easa_sim_type";
    public static final String PREF_KEY_AC_TYPE_EASA_HIGH_PERF = "pref_ac_type_easa_high_perf";
    public static final String PREF_KEY_AC_TYPE_EASA_TYPE_RATING = "pref_ac_type_easa_type_rating";

    /**
     * These aircraft-type attributes are shared across the regulator groups above; each is one key
     * rather than one per group.
     */
    public static final String PREF_KEY_AC_TYPE_COST_PER_HOUR = "pref_ac_type_cost_per_hour";
    public static final String PREF_KEY_AC_TYPE_PRESSURIZED = "pref_ac_type_pressurized";
    public static final String PREF_KEY_AC_TYPE_ENGINE_COUNT = "pref_ac_type_engine_count";
    public static final String PREF_KEY_AC_TYPE_RETRACT_GEAR = "pref_ac_type_retract_gear";
    public static final String PREF_KEY_AC_TYPE_TAILWHEEL = "pref_ac_type_tailwheel";
    public static final String PREF_KEY_AC_TYPE_SIM = "pref_ac_type_sim";
    public static final String PREF_KEY_AC_TYPE_EFIS = "pref_ac_type_efis";
    public static final String PREF_KEY_AC_TYPE_MILITARY = "pref_ac_type_military";

    /**
     * The logbook keys mix "pref_logbook_*" and "pref_key_logbook_*" value prefixes, so a search
     * on one prefix alone misses some of them.
     */
    public static final String PREF_KEY_LOGBOOK_ENABLE_TRACK_LOG = "pref_logbook_enable_track_log";
    public static final String PREF_KEY_LOGBOOK_ENTRIES_LOCKED = "pref_key_logbook_entries_locked";
    public static final String PREF_KEY_LOGBOOK_ENTRY_ITEM_ORDER = "pref_key_logbook_entry_item_order";

    public static final String PREF_KEY_LOGBOOK_ENABLE_AUTO_FLIGHT_LOG = "pref_logbook_enable_auto_flight_log";
    public static final String PREF_KEY_LOGBOOK_MANUALLY_ACCEPT_AUTO_FLIGHT_LOG = "pref_logbook_manually_accept_auto_flight_log";
    public static final String PREF_KEY_LOGBOOK_AUTO_FLIGHT_LOG_IN_BG = "pref_logbook_auto_flight_log_in_bg";

    public static final String PREF_KEY_SELECTED_TRACK_UUID = "pref_key_selected_track_uuid";
    public static final String PREF_KEY_SELECTED_TRACK_DEPARTURE = "pref_key_selected_track_departure";
    public static final String PREF_KEY_SELECTED_TRACK_DESTINATION = "pref_key_selected_track_destination";
    /**
     * The merge flag and the maximum merge time are independent keys; nothing in this class ties
     * the time to the flag.
     */
    public static final String PREF_KEY_LOGBOOK_MERGE_LEGS_INTO_SINGLE_ENTRY = "pref_logbook_merge_legs_into_single_entry";
    public static final String PREF_KEY_LOGBOOK_MAX_TIME_LEGS_TO_MERGE = "pref_logbook_max_time_legs_to_merge";

    public static final String PREF_KEY_LOGBOOK_AVERAGE_SPEED_VISIBILITY = "pref_key_logbook_average_speed_visibility";
    public static final String PREF_KEY_LOGBOOK_MAX_SPEED_VISIBILITY = "pref_key_logbook_max_speed_visibility";
    public static final String PREF_KEY_LOGBOOK_MAX_ALTITUDE_VISIBILITY = "pref_key_logbook_max_altitude_visibility";
    public static final String PREF_KEY_LOGBOOK_DISTANCE_FLOWN_VISIBILITY = "pref_key_logbook_distance_flown_visibility";

    public static final String PREF_KEY_LOGBOOK_DUAL = "pref_logbook_dual";
    public static final String PREF_KEY_LOGBOOK_DUAL_GIVEN = "pref_logbook_dual_given";
    public static final String PREF_KEY_LOGBOOK_PIC = "pref_logbook_pic";
    public static final String PREF_KEY_LOGBOOK_SIC = "pref_logbook_sic";
    public static final String PREF_KEY_LOGBOOK_SOLO = "pref_logbook_solo";

    public static final String PREF_KEY_LOGBOOK_TAXI_TIME_ADDED = "pref_logbook_taxi_time_added";
    public static final String PREF_KEY_LOGBOOK_PILOT_NAME = "pref_logbook_pilot_name";
    public static final String PREF_KEY_LOGBOOK_PILOT_CERT_NUM = "pref_logbook_pilot_cert_num";
    public static final String PREF_KEY_LOGBOOK_PILOT_CERTIFICATE = "pref_logbook_pilot_certificate";
    public static final String PREF_KEY_LOGBOOK_INCLUDE_HELIPORTS = "pref_logbook_include_heliports";
    public static final String PREF_KEY_LOGBOOK_INCLUDE_SEAPLANE = "pref_logbook_include_seaplane";

    public static final String PREF_KEY_LOGBOOK_SYNC_TO_FLYGARMIN = "pref_logbook_sync_to_flygarmin";

    public static final String PREF_KEY_LOGBOOK_FLYING_SPEED_THRESHOLD = "pref_logbook_flying_speed_threshold";
    public static final String PREF_KEY_LOGBOOK_FLYING_ALTITUDE_THRESHOLD = "pref_logbook_flying_altitude_threshold";

    /**
     * The user-account keys share the "pref_user_" value prefix, while PREF_DISABLE_REGISTRATION
     * and the token key after them do not.
     */
    public static final String PREF_KEY_USER_HOST = "pref_user_host";
    public static final String PREF_KEY_USER_CODE = "pref_user_code";
    public static final String PREF_KEY_USER_PIN = "pref_user_pin";
    public static final String PREF_DISABLE_REGISTRATION = "pref_disable_registration";
    public static final String PREF_FIREBASE_TOKEN = "pref_firebase_token";

    /**
     * These per-service host keys sit alongside PREF_KEY_ALL_HOST, but nothing in this class reads
     * or writes them.
     */
    public static final String PREF_KEY_DOWNLOAD_HOST = "pref_download_host";
    public static final String PREF_KEY_LIGHTNING_HOST = "pref_lightning_host";
    public static final String PREF_KEY_CCACHE_HOST = "pref_content_cache_host";
    public static final String PREF_KEY_WWW_HOST = "pref_www_host";
    public static final String PREF_KEY_SSO_HOST = "pref_sso_host";
    public static final String PREF_KEY_GARMIN_SERVICES_HOST = "pref_garmin_services_host";
    public static final String PREF_KEY_GPSUBSERV_HOST = "pref_gpsubserv_host";
    public static final String PREF_KEY_FPSERVICES_HOST = "pref_fpservices_host";
    public static final String PREF_KEY_GPSYNC_HOST = "pref_gpsync_host";
    /**
     * The flight-plan host value, "flight_plan_host", lacks the "pref_" prefix that the other host
     * values carry.
     */
    public static final String PREF_KEY_FLIGHT_PLAN_HOST = "flight_plan_host";

    public static final String PREF_KEY_CAPS_HOST = "pref_caps_host";

    public static final String PREF_KEY_CONNEXT_RECEIVE_TYPE = "pref_connext_receive_type";
    public static final String PREF_KEY_CONNEXT_APPROACH = "pref_connext_stored_approach";
    public static final String PREF_KEY_CONNEXT_AIRWAY_WPT_SEND = "pref_connext_airway_wpt_send_bool";
    public static final String PREF_KEY_CONNEXT_WAYPOINTS_CHANGED = "pref_connext_waypoints_changed";
    public static final String PREF_KEY_CONNEXT_WPT_CNT_EXCEEDS_MAX = "pref_connext_wpt_cnt_exceeds_max";

    /**
     * The test keys use short values; for example, PREF_TEST_SUBSCRIPTION_EXPIRED is stored as
     * "pref_test_sub_expired", not as the constant name in lower case.
     */
    public static final String PREF_TEST_MAP = "pref_test_map";
    public static final String PREF_TEST_CRASH = "pref_test_crash";
    public static final String PREF_TEST_SUBSCRIPTION_EXPIRED = "pref_test_sub_expired";
    public static final String PREF_TEST_DOWNLOAD_EXPIRED = "pref_test_download_expired";

    /**
     * The highest-point keys here are separate from the PREF_KEY_FLIGHT_PROFILE_HP_* keys further
     * down, so map and profile values are stored independently.
     */
    public static final String PREF_HIGHEST_PT_CORRIDOR_WIDTH = "pref_highest_pt_corridor_width";
    public static final String PREF_HIGHEST_PT_SHOW_ON_MAP_SETTING = "pref_highest_pt_show_on_map_setting";
    public static final String PREF_HIGHEST_PT_SHOW_ON_PROFILE_SETTING = "pref_highest_pt_show_on_profile_setting";
    public static final String PREF_DISPLAY_OWNSHIP_POSITION = "pref_display_own_ship_position";
    public static final String PREF_DISPLAY_STADIUM_TFR = "pref_display_stadium_tfr";

    public static final String PREF_KEY_BARON_SSID = "baron_link_ssid";
    public static final String PREF_KEY_BARON_NETWORK_ID = "baron_link_network_id";
    public static final String PREF_KEY_USE_BARON = "use_baron_link";

    public static final String PREF_KEY_USE_SXM_WINDS = "use_sxm_winds";

    public static final String PREF_KEY_USE_FISB_WINDS = "use_fisb_winds";

    public static final String PREF_KEY_USE_GLOBAL_WINDS = "use_global_winds";

    public static final String PREF_KEY_USE_GLOBAL_NOTAMS = "use_global_notams";

    public static final String PREF_KEY_USE_JEPP_NAV_DATA = "pref_key_use_jepp_nav_data";

    public static final String PREF_KEY_MANUAL_DELETION_OF_JEPPNAV = "pref_key_manual_deletion_of_jeppnav";
    public static final String PREF_KEY_NEEDS_GRMN_NAV_UNCOMPRESS = "pref_key_needs_grmn_nav_uncompress";

    public static final String PREF_KEY_USE_BARON_CLOUD = "use_baron_cloud_service";
    public static final String PREF_LAST_BARON_USE = "use_baron_link_last_use";

    public static final String PREF_KEY_GDL39_AWARE = "gdl39_aware";
    public static final String PREF_KEY_GDL39_TRAFFIC_ACTIVE = "gdl39_traffic_active";
    public static final String PREF_KEY_GDL39_TIMESTAMP = "pref_key_gdl39_timestamp";
    public static final String PREF_KEY_SIMULATE_GDL39_TRAFFIC = "simulate_traffic_gdl39";
    public static final String PREF_KEY_SIMULATE_GDL39_TRAFFIC_TIMEOUT = "simulate_traffic_gdl39_timeout";
    public static final String PREF_KEY_AUDIO_ALERT_SETTING = "pref_key_audio_alert_setting";
    public static final String PREF_KEY_TERRAIN_ALERTS_SETTING = "pref_key_terrain_alerts_setting";
    public static final String PREF_KEY_TERRAIN_ALERT_USER_PREF_OVERRIDE = "pref_key_terrain_alert_user_pref_override";
    public static final String PREF_KEY_SHOW_HELICOPTER_OBSTACLES = "pref_key_show_helicopter_obstacles";

    public static final String PREF_KEY_TRAFFIC_ALERTS_SETTING = "pref_key_traffic_alerts_setting";
    /**
     * The value "enable_map_debug_grid" bears no resemblance to the constant
     * PREF_KEY_DEBUG_GRID_LINES; search for the value when tracing readers.
     */
    public static final String PREF_KEY_DEBUG_TRACK_UP = "pref_debug_track_up";
    public static final String PREF_KEY_DEBUG_GRID_LINES = "enable_map_debug_grid";
    public static final String PREF_KEY_SIMULATE_TRADESHOW_DATA = "simulate_tradeshow_data";
    /**
     * The checklist keys share the "pref_key_" prefix and are independent entries: completion,
     * prompt and the last viewed item, binder and type.
     */
    public static final String PREF_KEY_COMPLETED_CHECKLISTS = "pref_key_completed_checklists";
    public static final String PREF_KEY_CHECKLIST_PROMPT_FOR_COMPLETION =
            "pref_key_checklist_prompt_for_completion";
    public static final String PREF_KEY_LAST_VIEWED_CHECKLIST = "pref_key_last_viewed_checklist";
    public static final String PREF_KEY_LAST_VIEWED_CHECKLIST_BINDER =
            "pref_key_last_viewed_checklist_binder";
    public static final String PREF_KEY_LAST_VIEWED_CHECKLIST_TYPE = "pref_key_last_viewed_checklist_type";
    public static final String PREF_KEY_LOCKSCREEN_STATE = "pref_key_lockscreen_state";

    public static final String PREF_KEY_ACTIVATE_GENERIC_NMEA_MODULE = "activate_generic_nmea_module";
    public static final String PREF_KEY_ACTIVATE_XPLANE_MODULE = "activate_xplane_module";

    public static final String PREF_KEY_ALERTS_RINGTONE_URI = "pref_alerts_ringtone_uri";
    public static final String PREF_KEY_ALERTS_VIBRATE = "pref_alerts_vibrate";
    public static final String PREF_KEY_PASSED_SPACE_CHECK = "pref_passed_space_check";
    public static final String PREF_KEY_SHOW_ENABLE_BLUETOOTH_DIALOG = "pref_show_enable_bluetooth_dialog";
    public static final String PREF_KEY_SHOW_ENABLE_LOCATIONS_DIALOG = "pref_show_enable_locations_dialog";

    public static final String PREF_KEY_TRIP_WX_ALERT = "pref_key_trip_wx_alert";


    /**
     * Although named with PREF_ENABLE, this key's value starts with "pref_key_" and uses
     * "onscreen" as one word.
     */
    public static final String PREF_ENABLE_GLIDE_RANGE_ON_SCREEN_LOGGING =
            "pref_key_enable_glide_range_onscreen_log";

    public static final String PREF_KEY_LOCATION_PROVIDER = "pref_preferred_location_provider";

    /**
     * The logbook entry keys below share the "pref_logbook_" prefix; the two display-order keys
     * are separate entries.
     */
    public static final String PREF_KEY_LOGBOOK_DEPARTURE = "pref_logbook_departure";
    public static final String PREF_KEY_LOGBOOK_CROSS_COUNTRY = "pref_logbook_cross_country";
    public static final String PREF_KEY_LOGBOOK_HOBBS_OUT = "pref_logbook_hobbs_out";
    public static final String PREF_KEY_LOGBOOK_TACH_OUT = "pref_logbook_tach_out";
    public static final String PREF_KEY_LOGBOOK_AIRCRAFT_TYPE = "pref_logbook_aircraft_type";
    public static final String PREF_KEY_LOGBOOK_AIRCRAFT_ID = "pref_logbook_aircraft_id";
    public static final String PREF_KEY_LOGBOOK_DATE = "pref_logbook_date";
    public static final String PREF_KEY_LOGBOOK_GENDER = "pref_logbook_gender";
    public static final String PREF_KEY_LOGBOOK_DISPLAY_ORDER = "pref_logbook_display_order";
    public static final String PREF_KEY_LOGBOOK_VERTICAL_SPEED = "pref_logbook_vertical_speed";
    public static final String PREF_KEY_LOGBOOK_DURATION_DISPLAY_ORDER =
            "pref_logbook_duration_display_order";

    public static final String PREF_KEY_HIDE_DEBUG_MENU = "pref_key_hide_debug_menu";

    /**
     * The SHOW_ENTRY_* values are the constant names in lower case, with no prefix at all.
     */
    public static final String SHOW_ENTRY_INSTRUCTOR_FIELDS = "show_entry_instructor_fields";
    public static final String SHOW_ENTRY_APPROACHES_FIELDS = "show_entry_approaches_fields";
    public static final String SHOW_ENTRY_GEN_DEVICE = "show_entry_gen_device";
    public static final String SHOW_ENTRY_PHOTOS = "show_entry_photos";
    public static final String SHOW_ENTRY_TRACKS = "show_entry_tracks";
    public static final String SHOW_ENTRY_REMARKS = "show_entry_remarks";

    /**
     * The signatures key's value drops the "key_" part that the tracks and photos values keep:
     * "pref_logbook_non_synced_signatures".
     */
    public static final String PREF_KEY_LOGBOOK_NON_SYNCED_TRACKS = "pref_key_logbook_non_synced_tracks";
    public static final String PREF_KEY_LOGBOOK_NON_SYNCED_PHOTOS = "pref_key_logbook_non_synced_photos";

    public static final String PREF_KEY_LOGBOOK_NON_SYNCED_SIGNATURES = "pref_logbook_non_synced_signatures";

    public static final String PREF_KEY_PORTRAIT_ORIENTATION_WIDTH = "pref_key_portrait_orientation_width";
    public static final String PREF_KEY_PORTRAIT_ORIENTATION_HEIGHT = "pref_key_portrait_orientation_height";

    public static final String PREF_KEY_FPL_OVERRIDE_VALUES = "pref_key_override_values";

    public static final String PREF_KEY_LOG_CXT_IMG_DECODE = "pref_key_log_cxt_img_decode";
    public static final String PREF_KEY_LOG_CXT_METAR = "pref_key_log_cxt_metar";
    public static final String PREF_KEY_AUTO_ATTACH_FROM_VIRB = "pref_key_auto_attach_from_virb";
    public static final String PREF_KEY_AUTO_LOGGER_DEBUG_LOGS = "pref_key_auto_logger_debug_logs";

    /**
     * The default-locale key and its override are separate entries, and
     * PREF_KEY_CLEAR_DEFAULT_LOCALE above is a third, distinct key.
     */
    public static final String PREF_KEY_DEFAULT_LOCALE = "pref_key_default_locale";
    public static final String PREF_KEY_LOCALE_OVERRIDE = "pref_key_locale_override";
    public static final String PREF_KEY_TRIPS_SORT_TYPE = "pref_key_trips_sort_type";

    /**
     * The legacy catalog and the current catalog are stored under different keys, so both can
     * exist at once.
     */
    public static final String PREF_KEY_LEGACY_SUBSCRIPTION_CATALOG = "pref_key_legacy_subscription_catalog";
    public static final String PREF_KEY_SUBSCRIPTION_CATALOG = "pref_key_subscription_catalog";
    public static final String PREF_KEY_LAST_TIME_REGIONS_REFRESHED = "pref_key_last_time_regions_refreshed";

    /**
     * The GDPR region keys are kept apart from the GDPR sync success and attempt pair, even though
     * the two success keys have similar values.
     */
    public static final String PREF_KEY_GDPR_REGIONS = "pref_key_gdpr_regions";

    public static final String PREF_KEY_GDPR_REGIONS_LAST_SUCCESS = "pref_key_gdpr_regions_last_success";

    public static final String PREF_KEY_SYNC_GDPR_LAST_SUCCESS = "pref_key_sync_gdpr_last_success";

    public static final String PREF_KEY_SYNC_GDPR_LAST_ATTEMPT = "pref_key_sync_gdpr_last_attempt";

    public static final String PREF_KEY_REGION_LIST = "pref_key_region_list";

    public static final String PREF_KEY_RELOAD_FPL_SUMMARY_DATA =
            "pref_key_reload_fpl_summary_data";

    public static final String PREF_KEY_FPL_BOOKMARK_SORT_ISALPHA =
            "pref_key_fpl_bookmark_sort_isalpha";

    /**
     * The DBC keys mix the "pref_key_dbc_" and "pref_dbc_" value prefixes; each attempt timestamp
     * is a separate entry from its completed counterpart.
     */
    public static final String PREF_KEY_DBC_ADDRESS = "pref_key_dbc_address";
    public static final String PREF_DBC_ENABLED_SETTING = "pref_dbc_enabled_setting";
    public static final String PREF_DBC_LAST_SNAPSHOT_TIMESTAMP_ATTEMPT =
            "pref_dbc_last_snapshot_timestamp_attempt";
    public static final String PREF_DBC_LAST_SNAPSHOT_TIMESTAMP =
            "pref_dbc_last_snapshot_timestamp";
    public static final String PREF_DBC_LICENSE_AGREEMENT_TIMESTAMP =
            "pref_dbc_license_agreement_timestamp";

    public static final String PREF_DBC_AUTO_DOWNLOAD_UPDATES_ENABLED_SETTING =
            "pref_dbc_auto_download_updates_setting";
    public static final String PREF_DBC_DELETE_DOWNLOADS_POST_INSTALL_SETTING =
            "pref_dbc_delete_download_post_install_setting";
    public static final String PREF_KEY_SYNC_LOG_FILE = "pref_key_sync_log_file";
    public static final String PREF_KEY_DBC_510_LOG_FILE = "pref_key_dbc_510_log_file";
    public static final String PREF_KEY_SELECTED_PLATE = "pref_key_selected_plate";

    public static final String PREF_D2_BRAVO_CONFIG_STATUS = "pref_d2_bravo_config_status";
    public static final String PREF_D2_CHARLIE_CONFIG_STATUS = "pref_d2_charlie_config_status";
    public static final String PREF_D2_DELTA_CONFIG_STATUS = "pref_d2_delta_config_status";
    public static final String PREF_D2C_AUTO_FP_TRANSFER_SETTING = "pref_d2c_auto_fp_transfer_setting";
    public static final String PREF_D2D_AUTO_FP_TRANSFER_SETTING = "pref_d2d_auto_fp_transfer_setting";

    public static final String PREF_KEY_LOGBOOK_SINCE = "pref_key_logbook_since";

    public static final String PREF_KEY_LOGBOOK_SETTINGS = "pref_key_logbook_settings";
    public static final String PREF_KEY_FLIGHT_PROFILE_VIEW_MODE = "pref_key_flight_profile_view_mode";
    public static final String PREF_KEY_PLATE_LAYER_ORERING = "pref_key_plate_layer_orering";

    public static final String PREF_KEY_USE_EXISTING_CODE = "pref_key_use_existing_code";
    public static final String PREF_KEY_FIRST_RUN = "pref_first_run";
    public static final String PREF_KEY_DEMO_MODE = "pref_key_demo_mode";
    public static final String PREF_KEY_DEMO_MODE_SETTINGS = "pref_key_demo_mode_settings";

    public static final String PREF_KEY_AIRPORT_FAVORITES = "pref_key_airport_favorites";
    /**
     * The value, "pref_key_demo_app_config_settings", contains "demo" even though the constant
     * name does not, so anything that selects keys by the "pref_key_demo_" prefix would include it
     * along with the demo-mode keys.
     */
    public static final String PREF_KEY_APP_CONFIG_SETTINGS = "pref_key_demo_app_config_settings";

    /**
     * The flight-profile display keys are independent entries, separate from the map-level keys
     * with similar names earlier in the class.
     */
    public static final String PREF_KEY_FLIGHT_PROFILE_TFRS = "pref_key_flight_profile_tfrs";
    public static final String PREF_KEY_FLIGHT_PROFILE_AIRSPACES = "pref_key_flight_profile_airspaces";
    public static final String PREF_KEY_FLIGHT_PROFILE_HAZARD_COLORING = "pref_key_flight_profile_hazard_coloring";
    public static final String PREF_KEY_FLIGHT_PROFILE_TRAFFIC = "pref_key_flight_profile_traffic";
    public static final String PREF_KEY_FLIGHT_PROFILE_HIGHLIGHT = "pref_key_flight_profile_highlight";
    public static final String PREF_KEY_FLIGHT_PROFILE_TRACK_VECTOR_LENGTH = "pref_key_flight_profile_track_vector_length";

    public static final String PREF_KEY_FLIGHT_PROFILE_HP_CATEGORY = "pref_key_flight_profile_hp_category";
    public static final String PREF_KEY_FLIGHT_PROFILE_HP_WIDTH = "pref_key_flight_profile_hp_width";
    public static final String PREF_KEY_FLIGHT_PROFILE_HP_SHOW_ON_MAP = "pref_key_flight_profile_hp_show_on_map";
    public static final String PREF_KEY_FLIGHT_PROFILE_CORRIDOR_WIDTH = "pref_key_flight_profile_corridor_width";

    public static final String PREF_KEY_AHRS_FEATURE_AVAILABLE = "pref_ahrs_feature_available";
    public static final String PREF_KEY_NAVPANEL_AHRS_CYA = "pref_navpanel_ahrs_cya";

    /**
     * The scratchpad saved width and height are two separate keys, so nothing keeps them as a
     * matched pair.
     */
    public static final String PREF_KEY_SCRATCHPAD_PEN_COLOR = "pref_scratchpad_pen_color";
    public static final String PREF_KEY_SCRATCHPAD_SAVED_WIDTH = "pref_scratchpad_saved_width";
    public static final String PREF_KEY_SCRATCHPAD_SAVED_HEIGHT = "pref_scratchpad_saved_height";
    public static final String PREF_KEY_SCRATCHPAD_SELECTED_PAGE = "pref_scratchpad_selected_page";
    public static final String PREF_KEY_ACCESS_PHOTOS_REQUESTED = "pref_key_access_photos_requested";

    public static final String PREF_KEY_TRIP_PLANNING_SELECTED_PAGE = "pref_trip_planning_selected_page";
    public static final String PREF_KEY_TIME_DISPLAY_TYPE_ORD = "pref_key_time_display_type_ord";

    public static final String PREF_KEY_AVIATION_DOWNLOADS_SOURCE = "pref_aviation_downloads_source";

    public static final String PREF_KEY_NAVPANEL_MIDDLE_DEFAULT = "pref_navpanel_middle_default";

    public static final String PREF_FAST_FIND_RECENT_LOCATION_KEY =
            "pref_fast_find_recent_location_key";

    /**
     * This value begins with "perf_key_", not "pref_key_", so only the constant reliably names it.
     * PERF_KEY_WAB_STANDALONE_AIRCRAFT_ID has the same prefix in both its name and its value.
     */
    public static final String PREF_KEY_WAB_SELECTED_AXIS = "perf_key_wab_selected_axis";
    public static final String PREF_KEY_WAB_SHOW_DETAILED_RESULTS =
            "pref_key_wab_show_detailed_results";
    public static final String PREF_KEY_WAB_QUICK_ENTRY_SLIDER = "pref_key_wab_quick_entry_slider";
    public static final String PREF_KEY_LAST_VIEWED_WAB_SCENARIO = "pref_key_last_viewed_wab_scenario";

    public static final String PERF_KEY_WAB_STANDALONE_AIRCRAFT_ID = "perf_key_wab_standalone_aircraft_id";

    public static final String PREF_KEY_FPL_BACKING_TRIP = "pref_key_fpl_backing_trip";
    public static final String PREF_KEY_FPL_BACKING_TRIP_AIRCRAFT_UPDATE = "pref_key_fpl_backing_trip_aircraft_update";

    public static final String PREF_KEY_WAB_CURRENT_SCENARIO = "pref_key_wab_current_scenario";

    public static final String PREF_KEY_STOPWATCH_STATE = "pref_key_stopwatch_state";
    public static final String PREF_KEY_STOPWATCH_ELAPSED_TIME = "pref_key_stopwatch_elapsed_time";
    public static final String PREF_KEY_STOPWATCH_VISIBILITY = "pref_key_stopwatch_visibility";

    public static final String PREF_KEY_WAB_SINCE = "pref_key_wab_since";

    /**
     * The WAB sync-attempt and sync-success keys follow the same separate-pair rule as the other
     * sync keys.
     */
    public static final String PREF_KEY_WAB_WEIGHT_SLIDERS = "pref_key_wab_weight_sliders";
    public static final String PREF_KEY_WAB_SYNC_AFPL = "pref_key_wab_sync_afpl";
    public static final String PREF_KEY_SYNC_WAB_LAST_ATTEMPT = "pref_key_sync_wab_last_attempt";
    public static final String PREF_KEY_SYNC_WAB_LAST_SUCCESS = "pref_key_sync_wab_last_success";

    public static final String PREF_KEY_GMAP_LOADED = "pref_key_gmap_loaded";

    /**
     * Applies index 2 of each server's string array to all twelve servers, then stores 2 under
     * PREF_KEY_ALL_HOST. Apart from that final write it takes the same path as switchToServer(2).
     * A server whose array has fewer than three entries is skipped with a debug log and keeps its
     * previous host.
     */
    public static void switchToTest() {

        // Each call stands alone: a skipped server does not stop the ones after it, and each
        // accepted call resets AppConfig again, so there is one reset for every server that
        // changed.
        switchServer(ContentCache.getInstance(), R.array.pref_server_values, 2);
        switchServer(EdgeServer.getInstance(), R.array.pref_lightning_server_values, 2);

        switchServer(DownloadsServer.getInstance(), R.array.pref_download_server_values,
                2);

        switchServer(CAPSServer.getInstance(), R.array.pref_caps_server_values, 2);

        switchServer(WwwServer.getInstance(), R.array.pref_www_server_values, 2);

        switchServer(GarminCDNServer.getInstance(), R.array.pref_garmin_cdn_server_values,
                2);

        switchServer(SSOServer.getInstance(), R.array.pref_sso_server_values, 2);

        switchServer(GarminServicesServer.getInstance(), R.array.pref_garmin_services_server_values,
                2);

        switchServer(GPSubServer.getInstance(), R.array.pref_gpsubserv_server_values,
                2);

        switchServer(FPServicesServer.getInstance(), R.array.pref_fpservices_server_values,
                2);

        switchServer(GPSyncServer.getInstance(), R.array.pref_gpsync_server_values,
                2);

        switchServer(FlyGarminServicesServer.getInstance(), R.array.pref_flygarmin_server_values,
        2);

        // commit() writes synchronously and returns a boolean, which is ignored here. The 2 is
        // stored even if some servers above were skipped, so the stored index can disagree with a
        // server still on its old host.
        PilotApplication.getSharedPreferences().edit().putInt(PREF_KEY_ALL_HOST, 2).commit();
    }

    /**
     * Applies the caller's index to the same twelve servers in the same order as switchToTest. For
     * an array of three hosts, index 1 picks the second host and index 3 is rejected. Unlike
     * switchToTest, this method writes nothing under PREF_KEY_ALL_HOST.
     */
    public static void switchToServer(int currentServerIndex) {

        switchServer(ContentCache.getInstance(), R.array.pref_server_values, currentServerIndex);
        switchServer(EdgeServer.getInstance(), R.array.pref_lightning_server_values, currentServerIndex);
        switchServer(DownloadsServer.getInstance(), R.array.pref_download_server_values,
                currentServerIndex);
        switchServer(CAPSServer.getInstance(), R.array.pref_caps_server_values, currentServerIndex);

        switchServer(WwwServer.getInstance(), R.array.pref_www_server_values, currentServerIndex);

        switchServer(GarminCDNServer.getInstance(), R.array.pref_garmin_cdn_server_values,
                currentServerIndex);
        switchServer(SSOServer.getInstance(), R.array.pref_sso_server_values, currentServerIndex);
        switchServer(GarminServicesServer.getInstance(),
                R.array.pref_garmin_services_server_values, currentServerIndex);
        switchServer(GPSubServer.getInstance(),
                R.array.pref_gpsubserv_server_values, currentServerIndex);
        switchServer(FPServicesServer.getInstance(),
                R.array.pref_fpservices_server_values, currentServerIndex);
        switchServer(GPSyncServer.getInstance(),
                R.array.pref_gpsync_server_values, currentServerIndex);
        switchServer(FlyGarminServicesServer.getInstance(),
        R.array.pref_flygarmin_server_values, currentServerIndex);
    }


    /**
     * Resolves the array through the application's Resources, where getStringArray throws
     * Resources.NotFoundException for an unknown id. Valid indexes run from 0 to length - 1; for
     * an array of length 3 that means 0, 1 or 2. An empty array makes the upper bound -1, so every
     * index is rejected.
     */
    private static void switchServer(final AbstractServer server, final int serverValuesId,
            final int currentPreferenceIndex) {

        final Context applicationContext = PilotApplication.getInstance().getApplicationContext();
        final Resources resources = applicationContext.getResources();
        // The array is read on every call rather than cached, so each server in a switch reads its
        // own resource array afresh.
        final String[] serverValues = resources.getStringArray(serverValuesId);
        // the server preference has the selected Option from the preference's
        // string array.

        if (currentPreferenceIndex >= 0 && currentPreferenceIndex <= serverValues.length - 1) {

            // Reached only when the index is in range. The log shows the server's toString and the
            // host string chosen for it.
            Log.d(TAG, "Server " + server + " -> " + serverValues[currentPreferenceIndex]);
            // The override is set on the server object itself. This method writes no preference
            // entry; storing the choice, as switchToTest does with PREF_KEY_ALL_HOST, is left to
            // the caller.
            server.setHostOverride(serverValues[currentPreferenceIndex]);

            // The reset runs after the override, and only in this branch, so a rejected index
            // leaves both the host and AppConfig as they were.
            clearPrefsOnServerChange();

        } else {
            // Out-of-range branch: this logs at debug level only, and neither the host override
            // nor AppConfig is touched.
            Log.d(TAG, "Didn't change server " + server + " because it didn't have a value "
                    + "that matched with the selected item.");
        }
    }


    /**
     * The annotation silences deprecation warnings for the code in this method. This method holds
     * the single AppConfig reset that switchServer runs after each accepted host change.
     */
    @SuppressWarnings("deprecation") // Changing server, clear app config
    private static void clearPrefsOnServerChange() {
        AppConfig.getInstance().reset();
    }

    /**
     * Builds an anonymous DciAsyncTask and calls execute(); all the clearing happens in
     * doInBackground. Because onPostExecute is empty, callers of this method get no signal when
     * the clearing finishes.
     */
    public static void clearRegistration() {

        new DciAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... void0) {

                // The current thread name is saved before the rename so that the finally block can
                // put it back, even if a step fails.
                String tname = Thread.currentThread().getName();
                Thread.currentThread().setName("clearRegistration() DciAsyncTask");

                // The steps run in a fixed order inside one try block, so an exception from any
                // step skips every later step, including the preference removals.
                try
                {

                    // Registration info is cleared first. Descriptors are cleared next, and a
                    // content-auth retrieval is queued only after that, because all three steps
                    // run in this order.
                    PilotApplication.getUserRegistrationManager().clearRegInfo();
                    PilotApplication.getCAPSManager().clearDescriptors();
                    PilotApplication.getCAPSManager().queueContentAuthRetrieval();
                    // One editor holds all six removals, and none of them is applied until
                    // commit() below.
                    SharedPreferences.Editor editor = PilotApplication.getSharedPreferences().edit();
                    // These keys are literal strings, not constants from this class. Removing a
                    // key that has no entry has no effect in SharedPreferences, so keys that are
                    // already absent cause no error.
                    editor.remove("registration_id");
                    editor.remove("firstNotificationRegistration");
                    editor.remove("LAST_PROCESSED_TOKEN");
                    editor.remove("SSO_LAST_SIGN_IN");
                    editor.remove("SSO_TOKEN_RESPONSE");
                    editor.remove("SSO_USERNAME");
                    // commit() runs synchronously on the task's thread. Its boolean result is
                    // ignored, so a failed write leaves the entries in place without any log line.
                    editor.commit();

                }
                catch (Exception e)
                {
                    // Catching Exception swallows any checked or runtime exception from the steps
                    // above after an error-level log; Errors still propagate.
                    Log.e(TAG, "Ignore exception caught clearing registration", e);
                } finally {

                    // Restores the saved name even after an exception, so later work on this
                    // thread is not logged under the clearRegistration label.
                    Thread.currentThread().setName(tname);
                }

                // A Void result must be null; nothing reads it, because onPostExecute ignores its
                // argument.
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }

        }.execute();
    }
}
