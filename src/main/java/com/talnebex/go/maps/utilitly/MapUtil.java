/*
 * Collects static helpers for the map screens: classifying basemap names and weather overlays,
 * turning enum names into display labels, recognising download types by the prefix of their
 * constant name, building file paths for map packages and layers, summing great-circle distance
 * along a route, and probing support for OpenGL ES 2.0 and the ArcGIS runtime. The String
 * overloads upper-case their input, match it against enum constant names, then defer to the enum
 * overloads, so an unmatched string becomes null before it reaches a switch. Path helpers read
 * storage settings through Root and UserDefined on each call; nothing is kept between calls.
 */
package com.talnebex.go.maps.utilitly;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;

import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.Source;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.maps.basemaps.BasemapEnum;
import com.talnebex.go.maps.weather.BaronWxLayerManager;
import com.talnebex.go.util.CrashlyticsUtil;
import com.talnebex.go.util.LocationUtil;

import java.io.File;

/**
 * Utility functions for different map functions within the app.
 */
public class MapUtil {

    private static final String SEP = File.separator;

    // Map string conversion ///////////////////////////////////////////////////////////////////////

    public static boolean isBasemap(BasemapEnum.BasemapName name) {
        // True for the nine aeronautical chart basemaps plus the four general-purpose ones; TACS,
        // HELICOPTER, IFR_TERMINAL and every other constant give false. A null name throws
        // NullPointerException at the switch.
        switch(name) {
            case SECTIONALS:
            case CANADIAN_VNC:
            case WACS:
            case HIGH_US:
            case HIGH_CN:
            case HIGH_CARIB:
            case LOW_US:
            case LOW_CN:
            case LOW_CARIB:
            case SATELLITE:
            case STREETS:
            case SHADED_RELIEF:
            case TOPOGRAPHICAL:
                return true;
            default:
                return false;
        }
    }

    public static boolean isOfflineBasemap(BasemapEnum.BasemapName name) {
        // Only the nine chart basemaps pass; SATELLITE, STREETS, SHADED_RELIEF and TOPOGRAPHICAL
        // return false here although isBasemap accepts them.
        switch(name) {
            case SECTIONALS:
            case CANADIAN_VNC:
            case WACS:
            case HIGH_US:
            case HIGH_CN:
            case HIGH_CARIB:
            case LOW_US:
            case LOW_CN:
            case LOW_CARIB:
                return true;
            default:
                return false;
        }
    }

    public static boolean isBasemap(String value) {
        // Unlike the enum overload, this accepts any BasemapName constant, including TACS or
        // WORLD_MAP, and matching is case-insensitive, so "sectionals" returns true. A null value
        // throws NullPointerException.
        value = value.toUpperCase();
        BasemapEnum.BasemapName[] bns = BasemapEnum.BasemapName.values();
        for(BasemapEnum.BasemapName bn : bns) {
            if(value.equalsIgnoreCase(bn.name())) return true;
        }
        return false;
    }

    public static BasemapEnum.BasemapName convertToBasemapName(String name) {
        // Upper-cases, then matches exactly, so "wacs" gives WACS; no match returns null, and a
        // null argument throws NullPointerException.
        name = name.toUpperCase();
        for (BasemapEnum.BasemapName basemapName : BasemapEnum.BasemapName.values())
            if (name.equals(basemapName.name())) return basemapName;
        return null;
    }

    public static BaronWxLayerManager.WxOverlay convertToOverlayName(String overlayName) {
        // Same pattern as convertToBasemapName: an unknown overlay string returns null.
        overlayName = overlayName.toUpperCase();
        for(BaronWxLayerManager.WxOverlay o : BaronWxLayerManager.WxOverlay.values())
            if(overlayName.equals(o.name())) return o;
        return null;
    }

    public static String basemapToReadable(String basemap) {
        // An unknown string gives null from convertToBasemapName, and the switch in the enum
        // overload then throws NullPointerException.
        return basemapToReadable(convertToBasemapName(basemap));
    }

    public static String basemapToReadable(BasemapEnum.BasemapName basemappy) {
        String basemapReadable;
        // NORTH_AMERICA and WORLD_MAP get labels here although isBasemap(BasemapName) returns
        // false for them; any constant not listed yields null.
        switch(basemappy) {
            case SECTIONALS: basemapReadable = "U.S. Sectionals"; break;
            case CANADIAN_VNC: basemapReadable = "Canadian Sectionals (VNCs)"; break;
            case WACS: basemapReadable = "World Aeronautical Charts (WACs)"; break;
            case HIGH_US: basemapReadable = "U.S. Jet Airways"; break;
            case HIGH_CN: basemapReadable = "Canadian Jet Airways"; break;
            case HIGH_CARIB: basemapReadable = "Caribbean Jet Airways"; break;
            case LOW_US: basemapReadable = "U.S. Victor Airways"; break;
            case LOW_CN: basemapReadable = "Canadian Victor Airways"; break;
            case LOW_CARIB: basemapReadable = "Caribbean Victor Airways"; break;
            case SATELLITE: basemapReadable = "Satellite Imagery"; break;
            case STREETS: basemapReadable = "Streets"; break;
            case SHADED_RELIEF: basemapReadable = "Shaded Relief"; break;
            case TOPOGRAPHICAL: basemapReadable = "Topographic"; break;
            case TACS: basemapReadable = "Terminal Area Charts"; break;
            case HELICOPTER: basemapReadable = "Helicopter Charts"; break;
            case IFR_TERMINAL: basemapReadable = "IFR Terminal"; break;
            case NORTH_AMERICA: basemapReadable = "North America"; break;
            case WORLD_MAP: basemapReadable = "World Map"; break;
            default: basemapReadable = null; break;
        }
        return basemapReadable;
    }

    public static String overlayToReadable(String overlay) {
        return overlayToReadable(convertToOverlayName(overlay));
    }

    public static String overlayToReadable(BaronWxLayerManager.WxOverlay overlay) {
        String readableOverlay;
        // Six overlays have labels; any other WxOverlay constant yields null, and a null overlay
        // throws NullPointerException, which is also the outcome for an unknown string passed to
        // the String overload.
        switch (overlay) {
            case BARON_IR_SATELLITE: readableOverlay = "Baron WX - IR Satellite"; break;
            case BARON_VIS_SATELLITE: readableOverlay = "Baron WX - Visible Satellite"; break;
            case BARON_SURFACE_ANALYSIS: readableOverlay = "Baron WX - Surface Analysis"; break;
            case BARON_ECHOTOPS: readableOverlay = "Baron WX - Echo Tops"; break;
            case BARON_RADAR_CN: readableOverlay = "Baron WX - Radar (Canada)"; break;
            case BARON_RADAR_US: readableOverlay = "Baron WX - Radar"; break;
            default: readableOverlay = null; break;
        }
        return readableOverlay;
    }

    // Broad Downloads testing methods /////////////////////////////////////////////////////////////

    public static boolean isSectional(Source.Type type) {
        // The download classifiers below test the text of the Source.Type constant name, so a type
        // counts only if its name carries the exact prefix; a constant named SECTIONALS, without
        // the underscore, would not match SECTIONALS_.
        return isSectionalUS(type) || isSectionalCN(type);
    }

    public static boolean isSectionalUS(Source.Type type) {
        return type.name().startsWith("SECTIONALS_");
    }

    public static boolean isSectionalCN(Source.Type type) {
        return type.name().startsWith("CANADIAN_VNC_");
    }

    public static boolean isWAC(Source.Type type) {
        return isWACUS(type) || isWACCarib(type);
    }

    public static boolean isWACUS(Source.Type type) {
        return type.name().startsWith("WACHARTS_US_");
    }

    public static boolean isWACCarib(Source.Type type) {
        // Matched as a whole name rather than a prefix, as are JETHIGH_CARIB and VICTORLOW_CARIB
        // below.
        return type.name().toUpperCase().equals("WACHARTS_CARIB");
    }

    public static boolean isIFR(Source.Type type) {
        return isIFRHigh(type) || isIFRLow(type);
    }

    public static boolean isIFRHigh(Source.Type type) {
        return isIFRHighUS(type) || isIFRHighCN(type) || isIFRHighCAR(type);
    }

    public static boolean isIFRHighUS(Source.Type type) {
        // Names beginning JETVICTOR_ also count as US high-altitude here; isIFRLowUS does not
        // match them, so isIFR counts them only through the high branch.
        return type.name().startsWith("JETHIGH_US_") || type.name().startsWith("JETVICTOR_");
    }

    public static boolean isIFRHighCN(Source.Type type) {
        return type.name().startsWith("JETHIGH_CN_");
    }

    public static boolean isIFRHighCAR(Source.Type type) {
        return type.name().equals("JETHIGH_CARIB");
    }

    public static boolean isIFRLow(Source.Type type) {
        return isIFRLowUS(type) || isIFRLowCN(type) || isIFRLowCAR(type);
    }

    public static boolean isIFRLowUS(Source.Type type) {
        return type.name().startsWith("VICTORLOW_US_");
    }

    public static boolean isIFRLowCN(Source.Type type) {
        return type.name().startsWith("VICTORLOW_CN_");
    }

    public static boolean isIFRLowCAR(Source.Type type) {
        return type.name().equals("VICTORLOW_CARIB");
    }

    public static boolean isTAC(Source.Type type) {
        return isTACUS(type) || isTACCN(type);
    }

    public static boolean isTACUS(Source.Type type) {
        return type.name().startsWith("TAC_");
    }

    public static boolean isTACCN(Source.Type type) {
        // Canadian terminal charts are recognised by the VTA_ prefix rather than a CN marker.
        return type.name().startsWith("VTA_");
    }

    public static boolean isHelicopterChart(Source.Type type) {
        return type.name().startsWith("HELI_");
    }

    // File/Data Retrieval /////////////////////////////////////////////////////////////////////////

    public static String getMapTPKPath(String maptype, Root root){
        StringBuilder pathBuilder = new StringBuilder();
        // maptype is compared with equals, so it must be non-null and match case exactly; any
        // value outside the four handled names returns the string "none" rather than null.
        if (maptype.equals("WORLD_MAP")) {

            // When the external-storage preference is on and the world package already exists
            // under the user-defined maps directory, that copy is returned; otherwise the fixed
            // fallback below is used.
            if (root.getter.getBoolean(com.talnebex.go.Source.Pref.STORAGE_LOCATION_IS_EXT, false)) {
                File external = new File(new UserDefined(root).maps + "maps" + SEP + "world" + SEP + "world-all.tpk");
                if (external.exists()) {
                    return external.getAbsolutePath();
                }
            }

            // The fallback path is returned without checking that the file exists.
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            File savedir = new File(sdcard + SEP + "fltplanmobile");
            String worldtpk = savedir.getAbsolutePath() + SEP;
            return worldtpk + "maps" + SEP + "world" + SEP + "world-all.tpk";

        } else if (maptype.equals("CAP_GRID")) {
            Root ctx = root;
            // The save directory is joined straight to "maps" with no separator, so the resulting
            // path is only well formed if that directory string ends in one.
            pathBuilder.append(new UserDefined(ctx).getMapSaveDirectory()).append("maps").append(SEP).append("Layers").append(SEP).append("CapGrid").append(SEP).append("capgrid.tpk");
            return pathBuilder.toString();

        } else if (maptype.equals("NORTH_AMERICA")) {
            Root ctx = root;
            // NORTH_AMERICA points at world.tpk, a different file from the world-all.tpk used for
            // WORLD_MAP.
            pathBuilder.append(new UserDefined(ctx).getMapSaveDirectory()).append("maps").append(SEP).append("world").append(SEP).append("world.tpk");
            return pathBuilder.toString();
        } else if (maptype.equals("STATE_OUTLINE")) {
            Root ctx = root;
            // This branch returns a JSON file path rather than a .tpk package.
            pathBuilder.append(new UserDefined(ctx).getMapSaveDirectory()).append("maps").append(SEP).append("Layers").append(SEP).append("StateOutline").append(SEP).append("state_outline.json");
            return pathBuilder.toString();
        } else {
            return "none";
        }
    }
    public static String getMapPath(Source.Type type) {
        StringBuilder sb = new StringBuilder();
        // Returns a relative folder made of the constant name plus a trailing separator, with no
        // root directory in front.
        sb.append(type.name()).append(SEP);
        return sb.toString();
    }

    public static double getTotalGCDistance(double[][] coords) {
        double totalDistance = 0.0;
        // Adds the great-circle distance of each consecutive pair; the break at the last index
        // stops before coords[x + 1] would run past the end. Three points give leg 0-1 plus leg
        // 1-2, and zero or one point gives 0.0, in whatever unit
        // LocationUtil.calcGCDistanceBetween returns.
        for(int x=0; x<coords.length; x++) {
            if(x == coords.length-1) break;
            totalDistance = totalDistance + LocationUtil.calcGCDistanceBetween(coords[x], coords[x + 1]);
        }
        return totalDistance;
    }

    // OpenGL ES 2.0 support check /////////////////////////////////////////////////////////////////

    public static boolean checkForOpenGL2(ActivityManager activityManager) {
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means 2.0, and
        // 3.0 (0x30000) also passes.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    /**
     * Make sure that ESRI libraries are loaded properly.
     */
    public static boolean checkForESRI() {
        try {
            // Constructing a runtime geometry object forces the ArcGIS classes to load; a load
            // failure can surface as an Error such as UnsatisfiedLinkError rather than an
            // Exception, which is why Throwable is caught.
            LinearUnit linuni = new LinearUnit(LinearUnitId.METERS);
            return true;
        } catch(Throwable linuniError) {
            // The failure is logged before returning false so it still reaches crash reporting
            // even though the caller only sees a boolean.
            CrashlyticsUtil.logException(linuniError);
            return false;
        }
    }

    /**
     *
     * @return String path to folder containing airport layers
     */
    public static String getAirportLayerPath() {
        // Uses the global Static.root rather than a passed Root, and joins with forward slashes
        // instead of SEP; the trailing slash lets callers append file names directly.
        return new UserDefined(Static.root).getMapSaveDirectory() + "maps/Layers/AirportsLayer/";
    }
}
