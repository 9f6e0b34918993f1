/*
 * Describes each kind of downloadable package as a Type constant holding a display title and a
 * short label. Types are classified by their constant-name prefix (IAP_, AFD_, SECTIONALS_ and so
 * on) or by identity. Lookups from a title or abbreviation scan Type.values() in declaration
 * order, so when titles repeat, the first declared constant wins. setSubTextForAFD matches a
 * download's name against the supplement titles in AFD_COVERAGE to show which states a volume
 * covers.
 */
package com.talnebex.go.downloads;

import com.talnebex.go.downloadsXML.DownloadFile;

import java.util.Locale;

/**
 * The kinds of downloadable data (charts, procedures, supplements, databases) with their display
 * titles and short labels, and the tests that sort them into groups.
 */
public class Source {

    /**
     * Neither titles nor abbreviations are unique. 'NE' labels AFD_NORTHEAST, CANADIAN_VNC_NE,
     * IAP_US_NEBRASKA and several chart types, and 'Alaska' titles three constants, so a label
     * alone cannot identify a type. Constant names matter too, because the is... tests read their
     * prefixes.
     */
    public enum Type {
        /**
         * The general supplement has no AFD_ prefix, so isAFD names it separately.
         */
        AFD("A/FD", "AFD"),
        AFD_ALASKA("Alaska", "AK"),
        AFD_EAST_CENTRAL("East Central", "EC"),
        AFD_NORTHEAST("Northeast", "NE"),
        AFD_NORTHWEST("Northwest", "NW"),
        AFD_NORTH_CENTRAL("North Central", "NC"),
        AFD_PACIFIC("Pacific", "PAC"),
        AFD_SOUTHEAST("Southeast", "SE"),
        AFD_SOUTHWEST("Southwest", "SW"),
        AFD_SOUTH_CENTRAL("South Central", "SC"),
        AIRPORT_DATABASE("Airports Database", "DB"),
        AIRPORT_DIAGRAMS("Airport Diagrams", "APD"),
        CANADIAN_VNC_NE("Northeast", "NE"),
        CANADIAN_VNC_NO("North", "NO"),
        CANADIAN_VNC_NW("Northwest", "NW"),
        CANADIAN_VNC_SE("Southeast", "SE"),
        CANADIAN_VNC_SW("Southwest", "SW"),
        CAP_GRID("Cap Grid", "CAP"),
        /**
         * Without the AFD_ prefix this constant fails isAFD, yet it still has a row in
         * AFD_COVERAGE; isCFS is its own test.
         */
        CFS_ALL("Canada Flight Supplement", "CFS"),
        DOCUMENT("Document", "DOC"),
        FBO_ICONS("FBO Icons", "FBO"),
        GARMIN_IDENTIFIER("Garmin Maps", "GRM"),
        HELI_BALTIMORE("Baltimore / Washington D.C.", "BWI"),
        HELI_BOSTON("Boston", "BOS"),
        HELI_CHICAGO("Chicago", "CHI"),
        HELI_DALLAS("Dallas / Ft. Worth", "DFW"),
        HELI_DETROIT("Detroit", "DET"),
        HELI_HOUSTON("Houston", "HOU"),
        HELI_LOSANGELES("Losangeles", "LOS"),
        HELI_NEWYORK("Newyork", "NEW"),
        HELI_USGULFCOST("Gulf Coast", "GC"),
        /**
         * Every procedures constant starts with IAP_, including the Canadian and Dominican
         * Republic ones. That prefix is what isIAP and getIAPEnumFromAbbrv check.
         */
        IAP_CN_ALBERTA("Alberta", "AB"),
        IAP_CN_BRITISH_COLUMBIA("British Columbia", "BC"),
        IAP_CN_MANITOBA("Manitoba", "MB"),
        IAP_CN_NEWFOUNDLAND_LABRADOR("Newfoundland & Labrador", "NL"),
        IAP_CN_NEW_BRUNSWICK("New Brunswick", "NB"),
        IAP_CN_NORTHWEST_TERRITORIES("Northwest Territories", "NT"),
        IAP_CN_NOVA_SCOTIA("Nova Scotia", "NS"),
        IAP_CN_NUNAVUT("Nunavut", "NU"),
        IAP_CN_ONTARIO("Ontario", "ON"),
        IAP_CN_PRINCE_EDWARD_ISLAND("Prince Edward Island", "PE"),
        IAP_CN_QUEBEC("Quebec", "QC"),
        IAP_CN_SASKATCHEWAN("Saskatchewan", "SK"),
        IAP_CN_YUKON("Yukon", "YT"),
        IAP_CR_DOMINICAN_REPUBLIC("Dominican Republic", "DR"),
        IAP_US_ALABAMA("Alabama", "AL"),
        IAP_US_ALASKA("Alaska", "AK"),
        IAP_US_ARIZONA("Arizona", "AZ"),
        IAP_US_ARKANSAS("Arkansas", "AR"),
        IAP_US_CALIFORNIA("California", "CA"),
        IAP_US_COLORADO("Colorado", "CO"),
        IAP_US_CONNECTICUT("Connecticut", "CT"),
        IAP_US_DELAWARE("Delaware", "DE"),
        IAP_US_FLORIDA("Florida", "FL"),
        IAP_US_GEORGIA("Georgia", "GA"),
        IAP_US_HAWAII("Hawaii", "HI"),
        IAP_US_IDAHO("Idaho", "ID"),
        IAP_US_ILLINOIS("Illinois", "IL"),
        IAP_US_INDIANA("Indiana", "IN"),
        IAP_US_IOWA("Iowa", "IA"),
        IAP_US_KANSAS("Kansas", "KS"),
        IAP_US_KENTUCKY("Kentucky", "KY"),
        IAP_US_LOUISIANA("Louisiana", "LA"),
        IAP_US_MAINE("Maine", "ME"),
        IAP_US_MARYLAND("Maryland", "MD"),
        IAP_US_MASSACHUSETTS("Massachusetts", "MA"),
        IAP_US_MICHIGAN("Michigan", "MI"),
        IAP_US_MINNESOTA("Minnesota", "MN"),
        IAP_US_MISSISSIPPI("Mississippi", "MS"),
        IAP_US_MISSOURI("Missouri", "MO"),
        IAP_US_MONTANA("Montana", "MT"),
        IAP_US_NEBRASKA("Nebraska", "NE"),
        IAP_US_NEVADA("Nevada", "NV"),
        IAP_US_NEW_HAMPSHIRE("New Hampshire", "NH"),
        IAP_US_NEW_JERSEY("New Jersey", "NJ"),
        IAP_US_NEW_MEXICO("New Mexico", "NM"),
        IAP_US_NEW_YORK("New York", "NY"),
        IAP_US_NORTH_CAROLINA("North Carolina", "NC"),
        IAP_US_NORTH_DAKOTA("North Dakota", "ND"),
        IAP_US_OHIO("Ohio", "OH"),
        IAP_US_OKLAHOMA("Oklahoma", "OK"),
        IAP_US_OREGON("Oregon", "OR"),
        IAP_US_PENNSYLVANIA("Pennsylvania", "PA"),
        IAP_US_PUERTO_RICO("Puerto Rico", "PR"),
        IAP_US_RHODE_ISLAND("Rhode Island", "RI"),
        IAP_US_SOUTH_CAROLINA("South Carolina", "SC"),
        IAP_US_SOUTH_DAKOTA("South Dakota", "SD"),
        IAP_US_TENNESSEE("Tennessee", "TN"),
        IAP_US_TEXAS("Texas", "TX"),
        IAP_US_UTAH("Utah", "UT"),
        IAP_US_VERMONT("Vermont", "VT"),
        IAP_US_VIRGINIA_DC("Virginia & D.C.", "VA"),
        IAP_US_VIRGIN_ISLANDS("Virgin Islands", "VI"),
        IAP_US_WASHINGTON("Washington", "WA"),
        IAP_US_WEST_VIRGINIA("West Virginia", "WV"),
        IAP_US_WISCONSIN("Wisconsin", "WI"),
        IAP_US_WYOMING("Wyoming", "WY"),
        IFR_TERMINAL_CAN("IFR Terminal Canada", "TCA"),
        IFR_TERMINAL_US("IFR Terminal US", "TUS"),
        /**
         * Declared before SECTIONALS_CR, which has the same title 'Caribbean', so a title lookup
         * for 'Caribbean' yields 'CAR' and never 'CR'.
         */
        JETHIGH_CARIB("Caribbean", "CAR"),
        JETHIGH_CN_NE("Canada Northeast", "NE"),
        JETHIGH_CN_NW("Canada Northwest", "NW"),
        JETHIGH_CN_SE("Canada Southeast", "SE"),
        JETHIGH_CN_SW("Canada Southwest", "SW"),
        JETHIGH_US_AK("US Alaska", "AK"),
        JETHIGH_US_HI("US Hawaii", "HI"),
        JETHIGH_US_NE("US Northeast", "NE"),
        JETHIGH_US_NW("US Northwest", "NW"),
        JETHIGH_US_SE("US Southeast", "SE"),
        JETHIGH_US_SW("US Southwest", "SW"),
        LAYER_AIRPORTS("Airports Layer", "APT"),
        LAYER_CENTERLINE("Runway Centerlines", "RWY"),
        LAYER_STATE("State Outline", "ST"),
        MAP("Map", "MAP"),
        REF_NORTHAMERICA("North America", "NA"),
        REF_WORLDMAP("World Map", "WM"),
        SECTIONALS_AK("Alaska", "AK"),
        SECTIONALS_CR("Caribbean", "CR"),
        SECTIONALS_HI("Hawaii", "HI"),
        SECTIONALS_NE("Northeast", "NE"),
        SECTIONALS_NW("Northwest", "NW"),
        SECTIONALS_SE("Southeast", "SE"),
        SECTIONALS_SW("Southwest", "SW"),
        TAC_ANCHORAGE("Anchorage", "ANC"),
        TAC_ATLANTA("Atlanta", "ATL"),
        TAC_BALTIMORE("Baltimore", "BAL"),
        TAC_BOSTON("Boston", "BOS"),
        TAC_CHARLOTTE("Charlotte", "CHA"),
        TAC_CHICAGO("Chicago", "CHI"),
        TAC_CINCINNATI("Cincinnati", "CIN"),
        TAC_CLEVELAND("Cleveland", "CLE"),
        TAC_COLORADOSPRINGS("Coloradosprings", "COL"),
        TAC_DALLAS("Dallas", "DAL"),
        TAC_DENVER("Denver", "DEN"),
        TAC_DETROIT("Detroit", "DET"),
        TAC_FAIRBANKS("Fairbanks", "FAI"),
        TAC_GRANDCANYON("Grandcanyon", "GRA"),
        TAC_HOUSTON("Houston", "HOU"),
        TAC_KANSASCITY("Kansascity", "KAN"),
        TAC_LASVEGAS("Lasvegas", "LAS"),
        TAC_LOSANGELES("Losangeles", "LOS"),
        TAC_MEMPHIS("Memphis", "MEM"),
        TAC_MIAMI("Miami", "MIA"),
        TAC_MINNEAPOLIS("Minneapolis", "MIN"),
        TAC_NEWORLEANS("Neworleans", "NEW"),
        TAC_NEWYORK("Newyork", "NEW"),
        TAC_ORLANDO("Orlando", "ORL"),
        TAC_PHILADELPHIA("Philadelphia", "PHI"),
        TAC_PHOENIX("Phoenix", "PHO"),
        TAC_PITTSBURGH("Pittsburgh", "PIT"),
        TAC_PUERTORICO("Puertorico", "PUE"),
        TAC_SALTLAKECITY("Saltlakecity", "SAL"),
        TAC_SANDIEGO("Sandiego", "SAN"),
        /**
         * Shares 'SAN' with TAC_SANDIEGO, and TAC_NEWYORK shares 'NEW' with TAC_NEWORLEANS.
         */
        TAC_SANFRANCISCO("Sanfrancisco", "SAN"),
        TAC_SEATTLE("Seattle", "SEA"),
        TAC_STLOUIS("Stlouis", "STL"),
        TAC_TAMPA("Tampa", "TAM"),
        VICTORLOW_CARIB("Caribbean", "CAR"),
        VICTORLOW_CN_NE("Canada Northeast", "NE"),
        VICTORLOW_CN_NW("Canada Northwest", "NW"),
        VICTORLOW_CN_SE("Canada Southeast", "SE"),
        VICTORLOW_CN_SW("Canada Southwest", "SW"),
        VICTORLOW_US_AK("US Alaska", "AK"),
        VICTORLOW_US_HI("US Hawaii", "HI"),
        VICTORLOW_US_NE("US Northeast", "NE"),
        VICTORLOW_US_NW("US Northwest", "NW"),
        VICTORLOW_US_SE("US Southeast", "SE"),
        VICTORLOW_US_SW("US Southwest", "SW"),
        VTA_CALGARY("Calgary", "CAL"),
        /**
         * The only label with a hyphen. getAbbreviationOfName returns it unchanged for the title
         * 'Calgary / Edmonton', because a known title is looked up before any initials are built.
         */
        VTA_CALGERYEDMONTON("Calgary / Edmonton", "YYC-YEG"),
        VTA_MONTREAL("Montreal", "MON"),
        VTA_OTTAWA("Ottawa", "OTT"),
        VTA_TORONTO("Toronto", "TOR"),
        VTA_VANCOUVER("Vancouver", "VAN"),
        VTA_WINNIPEG("Winnipeg", "WIN");

        private final String title;
        private final String abbreviation;

        Type(String title, String abbreviation) {
            this.title = title;
            this.abbreviation = abbreviation;
        }

        public String getTitle() {
            return title;
        }

        public String getAbbreviation() {
            return abbreviation;
        }
    }

    /** States covered by each chart supplement (A/FD) volume. */
    private static final Object[][] AFD_COVERAGE = {
            {Type.AFD_NORTHWEST, "ID, MT, OR, WA, WY"},
            {Type.AFD_SOUTHWEST, "AZ, CA, NV, UT"},
            {Type.AFD_NORTH_CENTRAL, "IA, KS, MN, MO, ND, NE, SD"},
            {Type.AFD_SOUTH_CENTRAL, "AR, CO, LA, NM, OK, TX"},
            {Type.AFD_EAST_CENTRAL, "IL, IN, KY, MI, OH, WI"},
            {Type.AFD_SOUTHEAST, "AL, FL, GA, MS, NC, PR, SC, TN, VI"},
            {Type.AFD_NORTHEAST, "CT, DC, DE, MA, MD, ME, NH, NJ, NY, PA, RI, VA, VT, WV"},
            {Type.AFD_ALASKA, "AK"},
            {Type.AFD_PACIFIC, "HI, Pacific"},
            {Type.CFS_ALL, "Canada"},
    };

    public static boolean isIAP(Type type) {
        // Decided by the constant's name alone, so renaming a constant or adding one without the
        // prefix changes the result. A null type gives false.
        return type != null && type.name().startsWith("IAP_");
    }

    public static boolean isAFD(Type type) {
        // True for AFD and the nine AFD_ regions, false for CFS_ALL.
        return type != null && (type == Type.AFD || type.name().startsWith("AFD_"));
    }

    public static boolean isCFS(Type type) {
        return type == Type.CFS_ALL;
    }

    /** Chart types that are shown as map layers (tile packages). */
    public static boolean isMap(Type type) {
        if (type == null) {
            return false;
        }
        String n = type.name();
        // Types missing from this list, among them the LAYER_ types, AIRPORT_DIAGRAMS, CAP_GRID
        // and every IAP_ or AFD_ type, are not maps by this test, even though isMap(String) may
        // still accept their URLs.
        return type == Type.MAP || type == Type.REF_NORTHAMERICA || type == Type.REF_WORLDMAP
                || n.startsWith("SECTIONALS_") || n.startsWith("CANADIAN_VNC_") || n.startsWith("TAC_")
                || n.startsWith("VTA_") || n.startsWith("JETHIGH_") || n.startsWith("VICTORLOW_")
                || n.startsWith("HELI_") || n.startsWith("IFR_TERMINAL_");
    }

    /** A download URL under the maps folder of the catalogue (charts, reference maps, layers). */
    public static boolean isMap(String url) {
        return url != null && url.toLowerCase(Locale.US).startsWith("maps/");
    }

    public static String getTitleOf(Type type) {
        // A null type throws NullPointerException here, unlike the is... tests.
        return type.getTitle();
    }

    /** The procedures type of a state's or province's abbreviation, or null. */
    public static Type getIAPEnumFromAbbrv(String abbreviation) {
        if (abbreviation == null) {
            return null;
        }
        for (Type t : Type.values()) {
            // The input is trimmed and compared ignoring case, and only IAP_ types are searched,
            // so ' ak ' gives IAP_US_ALASKA rather than AFD_ALASKA. 'DC' gives null because D.C.
            // is covered by Virginia's 'VA'.
            if (isIAP(t) && t.getAbbreviation().equalsIgnoreCase(abbreviation.trim())) {
                return t;
            }
        }
        return null;
    }

    private static Type byTitle(String title) {
        if (title == null) {
            return null;
        }
        for (Type t : Type.values()) {
            // The first constant in declaration order whose title matches wins. For 'Alaska' that
            // is AFD_ALASKA, ahead of IAP_US_ALASKA and SECTIONALS_AK.
            if (t.getTitle().equalsIgnoreCase(title.trim())) {
                return t;
            }
        }
        return null;
    }

    /** The short label of a row title; the title itself when it is no known title. */
    public static String getAbbrvForTitle(String title) {
        Type t = byTitle(title);
        // Unknown titles pass through unchanged, and a null title returns null.
        return t != null ? t.getAbbreviation() : title;
    }

    /** The short label of a download's name; unknown names give their words' initials. */
    public static String getAbbreviationOfName(String name) {
        Type t = byTitle(name);
        if (t != null) {
            return t.getAbbreviation();
        }
        if (name == null) {
            return "";
        }
        StringBuilder initials = new StringBuilder();
        // Words are split on runs of whitespace, '/', '&' or '-', and the first letter of each is
        // upper-cased, so 'Grand Junction / Moab' gives 'GJM'. A name starting with '/' yields an
        // empty first piece, which the isEmpty check skips. A null name gives an empty label.
        for (String word : name.trim().split("[\\s/&-]+")) {
            if (!word.isEmpty()) {
                initials.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return initials.toString();
    }

    /** The states a supplement volume covers, from its name; empty when not known. */
    public static String setSubTextForAFD(DownloadFile df) {
        // A null name is read as empty, but a null df throws. Rows are tried in table order and
        // the first title contained in the lowercased name wins, so 'Chart Supplement Southwest'
        // gives 'AZ, CA, NV, UT'.
        String name = df.getName() == null ? "" : df.getName().toLowerCase(Locale.US);
        for (Object[] row : AFD_COVERAGE) {
            if (name.contains(((Type) row[0]).getTitle().toLowerCase(Locale.US))) {
                return (String) row[1];
            }
        }
        // Names that contain no full title but mention 'cfs' or 'canada' still get 'Canada', the
        // same text the CFS_ALL row gives.
        if (name.contains("cfs") || name.contains("canada")) {
            return "Canada";
        }
        return "";
    }
}
