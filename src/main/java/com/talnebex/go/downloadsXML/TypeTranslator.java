/*
 * Translates between download source types and display path strings, and from a type's constant
 * name to a map storage directory. translatePath turns a Source.Type into a hyphen-joined path
 * such as "Maps-TACs-Southwest-Denver". getTypeLookup builds a map that runs the other way, from
 * those path strings back to types, with the procedure entries built from caller-supplied region
 * prefixes. translateNewMapDir takes a string spelled like a Source.Type constant name and picks a
 * MapManager.MapDirs directory for the map chart families only. All three methods are static, keep
 * no state, and can be called in any order; the path strings in translatePath and the keys in
 * getTypeLookup must be kept identical by hand for a round trip to work.
 */
package com.talnebex.go.downloadsXML;

import com.talnebex.go.downloads.Source;
import com.talnebex.go.downloads.manage.MapManager;

import java.util.HashMap;

/**
 * Has no fields and only static methods, so it is used without an instance. The path strings are
 * written out twice, once in translatePath and once as keys in getTypeLookup. Adding or renaming a
 * type therefore means editing both places, and translateNewMapDir too if the type is a map chart
 * with its own directory.
 */
public class TypeTranslator {

    /**
     * Returns the hyphen-joined category path for one source type, found by a switch with one case
     * per constant. The first segment names the top group ("Maps", "Procedures", "A/FD" or
     * "Misc"), and later segments narrow it down, for example TAC_DENVER gives
     * "Maps-TACs-Southwest-Denver". None of the shown segment names contains a hyphen, so each
     * hyphen is a segment boundary. A null argument throws NullPointerException at the switch, as
     * switching on a null enum reference does in Java.
     */
    public static String translatePath(final Source.Type t) {
        // Starts empty so that any constant without a case below falls out of the switch and is
        // returned as "" rather than null; callers can test for the empty string to spot an
        // unmapped type.
        String path = "";

        // Every case assigns the path and then breaks, so no case falls through into the next one.
        // The order of the cases has no effect on the result.
        switch(t){
            // The layer types share the two-level prefix "Maps-Layers", unlike the chart families
            // below, which add a country or region level before the final name.
            case LAYER_AIRPORTS:
                path = "Maps-Layers-Airports Layer";
                break;
            case LAYER_STATE:
                path = "Maps-Layers-State Outline";
                break;
            case CAP_GRID:
                path = "Maps-Layers-Cap Grid";
                break;
            case LAYER_CENTERLINE:
                path = "Maps-Layers-Runway Centerlines";
                break;
            // Jet High paths have four segments: family, country, region, name. The country
            // segment is spelled out here ("Canada", "United States"), while the Sectional paths
            // further down use "US" instead. A consumer that compares segments must match each
            // family's own spelling.
            case JETHIGH_CN_NE:
                path = "Maps-Jet High-Canada-Northeast";
                break;
            case JETHIGH_CN_NW:
                path = "Maps-Jet High-Canada-Northwest";
                break;
            case JETHIGH_CN_SW:
                path = "Maps-Jet High-Canada-Southwest";
                break;
            case JETHIGH_CN_SE:
                path = "Maps-Jet High-Canada-Southeast";
                break;
            // The Caribbean entry repeats "Caribbean" as both the country and the name segment,
            // which keeps it at the same four-segment depth as the other Jet High paths.
            case JETHIGH_CARIB:
                path = "Maps-Jet High-Caribbean-Caribbean";
                break;
            case JETHIGH_US_AK:
                path = "Maps-Jet High-United States-Alaska";
                break;
            case JETHIGH_US_NE:
                path = "Maps-Jet High-United States-Northeast";
                break;
            case JETHIGH_US_NW:
                path = "Maps-Jet High-United States-Northwest";
                break;
            case JETHIGH_US_SE:
                path = "Maps-Jet High-United States-Southeast";
                break;
            case JETHIGH_US_SW:
                path = "Maps-Jet High-United States-Southwest";
                break;
            case JETHIGH_US_HI:
                path = "Maps-Jet High-United States-Hawaii";
                break;
            // Helicopter paths have three segments with no country level. Some final names contain
            // " / " or "." (for example "Dallas / Ft. Worth"), so a slash inside a segment is part
            // of the name and not a separator.
            case HELI_BALTIMORE:
                path = "Maps-Helicopter-Baltimore / Washington D.C.";
                break;
            case HELI_BOSTON:
                path = "Maps-Helicopter-Boston";
                break;
            case HELI_CHICAGO:
                path = "Maps-Helicopter-Chicago";
                break;
            case HELI_DALLAS:
                path = "Maps-Helicopter-Dallas / Ft. Worth";
                break;
            case HELI_DETROIT:
                path = "Maps-Helicopter-Detroit";
                break;
            case HELI_USGULFCOST:
                path = "Maps-Helicopter-Gulf Coast";
                break;
            case HELI_HOUSTON:
                path = "Maps-Helicopter-Houston";
                break;
            case HELI_LOSANGELES:
                path = "Maps-Helicopter-Los Angeles";
                break;
            case HELI_NEWYORK:
                path = "Maps-Helicopter-New York";
                break;
            // Victor Low paths follow the same four-segment shape and the same country spellings
            // as the Jet High block above, and only the family segment differs. For example
            // VICTORLOW_US_HI gives "Maps-Victor Low-United States-Hawaii".
            case VICTORLOW_CN_NE:
                path = "Maps-Victor Low-Canada-Northeast";
                break;
            case VICTORLOW_CN_NW:
                path = "Maps-Victor Low-Canada-Northwest";
                break;
            case VICTORLOW_CN_SW:
                path = "Maps-Victor Low-Canada-Southwest";
                break;
            case VICTORLOW_CN_SE:
                path = "Maps-Victor Low-Canada-Southeast";
                break;
            case VICTORLOW_CARIB:
                path = "Maps-Victor Low-Caribbean-Caribbean";
                break;
            case VICTORLOW_US_AK:
                path = "Maps-Victor Low-United States-Alaska";
                break;
            case VICTORLOW_US_NE:
                path = "Maps-Victor Low-United States-Northeast";
                break;
            case VICTORLOW_US_NW:
                path = "Maps-Victor Low-United States-Northwest";
                break;
            case VICTORLOW_US_SE:
                path = "Maps-Victor Low-United States-Southeast";
                break;
            case VICTORLOW_US_SW:
                path = "Maps-Victor Low-United States-Southwest";
                break;
            case VICTORLOW_US_HI:
                path = "Maps-Victor Low-United States-Hawaii";
                break;
            // TAC paths have four segments: "Maps", "TACs", a grouping, and the city. The grouping
            // is whatever string is written in each case, so it has to be copied exactly into the
            // matching key in getTypeLookup.
            case TAC_BALTIMORE:
                path = "Maps-TACs-Northeast-Baltimore / Washington D.C.";
                break;
            case TAC_BOSTON:
                path = "Maps-TACs-Northeast-Boston";
                break;
            case TAC_CHICAGO:
                path = "Maps-TACs-Northeast-Chicago";
                break;
            case TAC_CINCINNATI:
                path = "Maps-TACs-Northeast-Cincinnati";
                break;
            case TAC_CLEVELAND:
                path = "Maps-TACs-Northeast-Cleveland";
                break;
            case TAC_DETROIT:
                path = "Maps-TACs-Northeast-Detroit";
                break;
            case TAC_NEWYORK:
                path = "Maps-TACs-Northeast-New York";
                break;
            case TAC_PHILADELPHIA:
                path = "Maps-TACs-Northeast-Philadelphia";
                break;
            case TAC_PITTSBURGH:
                path = "Maps-TACs-Northeast-Pittsburgh";
                break;
            case TAC_STLOUIS:
                path = "Maps-TACs-Northeast-St. Louis";
                break;
            case TAC_MINNEAPOLIS:
                path = "Maps-TACs-Northwest-Minneapolis / St. Paul";
                break;
            case TAC_SALTLAKECITY:
                path = "Maps-TACs-Northwest-Salt Lake City";
                break;
            case TAC_SEATTLE:
                path = "Maps-TACs-Northwest-Seattle";
                break;
            case TAC_ATLANTA:
                path = "Maps-TACs-Southeast-Atlanta";
                break;
            case TAC_CHARLOTTE:
                path = "Maps-TACs-Southeast-Charlotte";
                break;
            case TAC_HOUSTON:
                path = "Maps-TACs-Southeast-Houston";
                break;
            case TAC_MEMPHIS:
                path = "Maps-TACs-Southeast-Memphis";
                break;
            case TAC_MIAMI:
                path = "Maps-TACs-Southeast-Miami";
                break;
            case TAC_NEWORLEANS:
                path = "Maps-TACs-Southeast-New Orleans";
                break;
            case TAC_ORLANDO:
                path = "Maps-TACs-Southeast-Orlando";
                break;
            case TAC_PUERTORICO:
                path = "Maps-TACs-Southeast-Puerto Rico / Virgin Islands";
                break;
            case TAC_TAMPA:
                path = "Maps-TACs-Southeast-Tampa";
                break;
            case TAC_COLORADOSPRINGS:
                path = "Maps-TACs-Southwest-Colorado Springs";
                break;
            case TAC_DALLAS:
                path = "Maps-TACs-Southwest-Dallas / Ft. Worth";
                break;
            case TAC_DENVER:
                path = "Maps-TACs-Southwest-Denver";
                break;
            case TAC_KANSASCITY:
                path = "Maps-TACs-Southwest-Kansas City";
                break;
            case TAC_LASVEGAS:
                path = "Maps-TACs-Southwest-Las Vegas";
                break;
            case TAC_GRANDCANYON:
                path = "Maps-TACs-Southwest-Grand Canyon";
                break;
            case TAC_LOSANGELES:
                path = "Maps-TACs-Southwest-Los Angeles";
                break;
            case TAC_PHOENIX:
                path = "Maps-TACs-Southwest-Phoenix";
                break;
            case TAC_SANDIEGO:
                path = "Maps-TACs-Southwest-San Diego";
                break;
            case TAC_SANFRANCISCO:
                path = "Maps-TACs-Southwest-San Francisco";
                break;
            // The Alaska TACs get their own "Alaska" grouping segment rather than one of the four
            // compass groupings used above.
            case TAC_ANCHORAGE:
                path = "Maps-TACs-Alaska-Anchorage";
                break;
            case TAC_FAIRBANKS:
                path = "Maps-TACs-Alaska-Fairbanks";
                break;
            // The VTA_ constants are filed under the same "Maps-TACs" prefix as the TAC_
            // constants, with "Canada" as the grouping segment, so the two families sit side by
            // side in one branch of the path tree.
            case VTA_TORONTO:
                path = "Maps-TACs-Canada-Toronto";
                break;
            case VTA_VANCOUVER:
                path = "Maps-TACs-Canada-Vancouver";
                break;
            case VTA_WINNIPEG:
                path = "Maps-TACs-Canada-Winnipeg";
                break;
            case VTA_MONTREAL:
                path = "Maps-TACs-Canada-Montreal";
                break;
            case VTA_CALGARY:
                path = "Maps-TACs-Canada-Calgary";
                break;
            // The constant VTA_CALGERYEDMONTON maps to a final segment of "Edmonton" only. It is a
            // separate entry from VTA_CALGARY, which has its own "Calgary" path just above.
            case VTA_CALGERYEDMONTON:
                path = "Maps-TACs-Canada-Edmonton";
                break;
            case VTA_OTTAWA:
                path = "Maps-TACs-Canada-Ottawa";
                break;
            // Sectional paths use "US" as the country segment, not "United States" as in the Jet
            // High and Victor Low blocks. For example SECTIONALS_CR gives
            // "Maps-Sectional-US-Caribbean".
            case SECTIONALS_AK:
                path = "Maps-Sectional-US-Alaska";
                break;
            case SECTIONALS_NE:
                path = "Maps-Sectional-US-Northeast";
                break;
            case SECTIONALS_NW:
                path = "Maps-Sectional-US-Northwest";
                break;
            case SECTIONALS_SE:
                path = "Maps-Sectional-US-Southeast";
                break;
            case SECTIONALS_SW:
                path = "Maps-Sectional-US-Southwest";
                break;
            case SECTIONALS_HI:
                path = "Maps-Sectional-US-Hawaii";
                break;
            case SECTIONALS_CR:
                path = "Maps-Sectional-US-Caribbean";
                break;
            // The CANADIAN_VNC_ constants are placed under "Maps-Sectional-Canada", so US and
            // Canadian sectionals share the "Maps-Sectional" prefix and differ in the third
            // segment.
            case CANADIAN_VNC_NE:
                path = "Maps-Sectional-Canada-Northeast";
                break;
            case CANADIAN_VNC_NW:
                path = "Maps-Sectional-Canada-Northwest";
                break;
            case CANADIAN_VNC_SE:
                path = "Maps-Sectional-Canada-Southeast";
                break;
            case CANADIAN_VNC_SW:
                path = "Maps-Sectional-Canada-Southwest";
                break;
            case CANADIAN_VNC_NO:
                path = "Maps-Sectional-Canada-North";
                break;
            // Reference maps have three segments, and "ReferenceMaps" is written with no space,
            // unlike the other family segments.
            case REF_NORTHAMERICA:
                path = "Maps-ReferenceMaps-North America";
                break;
            case REF_WORLDMAP:
                path = "Maps-ReferenceMaps-World Map";
                break;
            // Procedure paths begin with "Procedures", not "Maps". Canadian ones have three
            // segments (group, country, province). getTypeLookup rebuilds these keys from a
            // caller-supplied region, and it reproduces this exact string only when that region is
            // "Canada".
            case IAP_CN_ALBERTA:
                path = "Procedures-Canada-Alberta";
                break;
            case IAP_CN_BRITISH_COLUMBIA:
                path = "Procedures-Canada-British Columbia";
                break;
            case IAP_CN_MANITOBA:
                path = "Procedures-Canada-Manitoba";
                break;
            case IAP_CN_NEW_BRUNSWICK:
                path = "Procedures-Canada-New Brunswick";
                break;
            // The constant's name mentions Labrador but the final path segment is just
            // "Newfoundland". getTypeLookup uses the same shortened segment, so the two stay in
            // step.
            case IAP_CN_NEWFOUNDLAND_LABRADOR:
                path = "Procedures-Canada-Newfoundland";
                break;
            case IAP_CN_NORTHWEST_TERRITORIES:
                path = "Procedures-Canada-Northwest Territories";
                break;
            case IAP_CN_NOVA_SCOTIA:
                path = "Procedures-Canada-Nova Scotia";
                break;
            case IAP_CN_NUNAVUT:
                path = "Procedures-Canada-Nunavut";
                break;
            case IAP_CN_ONTARIO:
                path = "Procedures-Canada-Ontario";
                break;
            case IAP_CN_PRINCE_EDWARD_ISLAND:
                path = "Procedures-Canada-Prince Edward Island";
                break;
            case IAP_CN_QUEBEC:
                path = "Procedures-Canada-Quebec";
                break;
            case IAP_CN_SASKATCHEWAN:
                path = "Procedures-Canada-Saskatchewan";
                break;
            case IAP_CN_YUKON:
                path = "Procedures-Canada-Yukon";
                break;
            // US procedure paths add a sub-region segment between the country and the state,
            // giving four segments, for example "Procedures-US-New England-Connecticut".
            // getTypeLookup produces this form when it is passed the region "US".
            case IAP_US_CONNECTICUT:
                path = "Procedures-US-New England-Connecticut";
                break;
            case IAP_US_MASSACHUSETTS:
                path = "Procedures-US-New England-Massachusetts";
                break;
            case IAP_US_MAINE:
                path = "Procedures-US-New England-Maine";
                break;
            case IAP_US_NEW_HAMPSHIRE:
                path = "Procedures-US-New England-New Hampshire";
                break;
            case IAP_US_RHODE_ISLAND:
                path = "Procedures-US-New England-Rhode Island";
                break;
            case IAP_US_VERMONT:
                path = "Procedures-US-New England-Vermont";
                break;
            case IAP_US_DELAWARE:
                path = "Procedures-US-Eastern-Delaware";
                break;
            case IAP_US_MARYLAND:
                path = "Procedures-US-Eastern-Maryland";
                break;
            case IAP_US_NEW_JERSEY:
                path = "Procedures-US-Eastern-New Jersey";
                break;
            case IAP_US_NEW_YORK:
                path = "Procedures-US-Eastern-New York";
                break;
            case IAP_US_PENNSYLVANIA:
                path = "Procedures-US-Eastern-Pennsylvania";
                break;
            // The final segment here contains " & " and "." in the name; both are plain characters
            // inside one segment.
            case IAP_US_VIRGINIA_DC:
                path = "Procedures-US-Eastern-Virginia & D.C.";
                break;
            case IAP_US_WEST_VIRGINIA:
                path = "Procedures-US-Eastern-West Virginia";
                break;
            case IAP_US_ALABAMA:
                path = "Procedures-US-Southern-Alabama";
                break;
            case IAP_US_FLORIDA:
                path = "Procedures-US-Southern-Florida";
                break;
            case IAP_US_GEORGIA:
                path = "Procedures-US-Southern-Georgia";
                break;
            case IAP_US_KENTUCKY:
                path = "Procedures-US-Southern-Kentucky";
                break;
            case IAP_US_MISSISSIPPI:
                path = "Procedures-US-Southern-Mississippi";
                break;
            case IAP_US_NORTH_CAROLINA:
                path = "Procedures-US-Southern-North Carolina";
                break;
            case IAP_US_PUERTO_RICO:
                path = "Procedures-US-Southern-Puerto Rico";
                break;
            case IAP_US_SOUTH_CAROLINA:
                path = "Procedures-US-Southern-South Carolina";
                break;
            case IAP_US_TENNESSEE:
                path = "Procedures-US-Southern-Tennessee";
                break;
            case IAP_US_VIRGIN_ISLANDS:
                path = "Procedures-US-Southern-Virgin Islands";
                break;
            case IAP_US_ILLINOIS:
                path = "Procedures-US-Great Lakes-Illinois";
                break;
            case IAP_US_INDIANA:
                path = "Procedures-US-Great Lakes-Indiana";
                break;
            case IAP_US_MICHIGAN:
                path = "Procedures-US-Great Lakes-Michigan";
                break;
            case IAP_US_MINNESOTA:
                path = "Procedures-US-Great Lakes-Minnesota";
                break;
            case IAP_US_NORTH_DAKOTA:
                path = "Procedures-US-Great Lakes-North Dakota";
                break;
            case IAP_US_OHIO:
                path = "Procedures-US-Great Lakes-Ohio";
                break;
            case IAP_US_SOUTH_DAKOTA:
                path = "Procedures-US-Great Lakes-South Dakota";
                break;
            case IAP_US_WISCONSIN:
                path = "Procedures-US-Great Lakes-Wisconsin";
                break;
            case IAP_US_IOWA:
                path = "Procedures-US-Central-Iowa";
                break;
            case IAP_US_KANSAS:
                path = "Procedures-US-Central-Kansas";
                break;
            case IAP_US_MISSOURI:
                path = "Procedures-US-Central-Missouri";
                break;
            case IAP_US_NEBRASKA:
                path = "Procedures-US-Central-Nebraska";
                break;
            case IAP_US_ALASKA:
                path = "Procedures-US-Northwest-Alaska";
                break;
            case IAP_US_COLORADO:
                path = "Procedures-US-Northwest-Colorado";
                break;
            case IAP_US_IDAHO:
                path = "Procedures-US-Northwest-Idaho";
                break;
            case IAP_US_MONTANA:
                path = "Procedures-US-Northwest-Montana";
                break;
            case IAP_US_OREGON:
                path = "Procedures-US-Northwest-Oregon";
                break;
            case IAP_US_UTAH:
                path = "Procedures-US-Northwest-Utah";
                break;
            case IAP_US_WASHINGTON:
                path = "Procedures-US-Northwest-Washington";
                break;
            case IAP_US_WYOMING:
                path = "Procedures-US-Northwest-Wyoming";
                break;
            case IAP_US_ARIZONA:
                path = "Procedures-US-Western Pacific-Arizona";
                break;
            case IAP_US_CALIFORNIA:
                path = "Procedures-US-Western Pacific-California";
                break;
            case IAP_US_HAWAII:
                path = "Procedures-US-Western Pacific-Hawaii";
                break;
            case IAP_US_NEVADA:
                path = "Procedures-US-Western Pacific-Nevada";
                break;
            case IAP_US_ARKANSAS:
                path = "Procedures-US-Southwest-Arkansas";
                break;
            case IAP_US_LOUISIANA:
                path = "Procedures-US-Southwest-Louisiana";
                break;
            case IAP_US_NEW_MEXICO:
                path = "Procedures-US-Southwest-New Mexico";
                break;
            case IAP_US_OKLAHOMA:
                path = "Procedures-US-Southwest-Oklahoma";
                break;
            case IAP_US_TEXAS:
                path = "Procedures-US-Southwest-Texas";
                break;
            // A/FD paths have two segments. The first segment contains a slash, so code that
            // splits these paths must split on hyphens only.
            case AFD_ALASKA:
                path = "A/FD-Alaska";
                break;
            case AFD_EAST_CENTRAL:
                path = "A/FD-East Central";
                break;
            case AFD_NORTH_CENTRAL:
                path = "A/FD-North Central";
                break;
            case AFD_NORTHEAST:
                path = "A/FD-North East";
                break;
            case AFD_NORTHWEST:
                path = "A/FD-North West";
                break;
            case AFD_PACIFIC:
                path = "A/FD-Pacific";
                break;
            case AFD_SOUTH_CENTRAL:
                path = "A/FD-South Central";
                break;
            case AFD_SOUTHEAST:
                path = "A/FD-South East";
                break;
            case AFD_SOUTHWEST:
                path = "A/FD-South West";
                break;
            // CFS_ALL is filed under the "A/FD" group even though its constant name does not share
            // the AFD_ prefix.
            case CFS_ALL:
                path = "A/FD-Canadian Flight Supplement";
                break;
            // Misc entries are two-segment paths that do not belong to any of the chart groups.
            case AIRPORT_DATABASE:
                path = "Misc-Airports Database";
                break;
            case FBO_ICONS:
                path = "Misc-FBO Icons";
                break;
            case AIRPORT_DIAGRAMS:
                path = "Misc-Airport Diagrams";
                break;
            // The IFR Terminal types are placed under "Maps" even though their cases come after
            // the Misc ones. Because the switch has no fall-through, the order in which cases are
            // listed does not affect any result.
            case IFR_TERMINAL_US:
                path = "Maps-IFR Terminal-US";
                break;
            case IFR_TERMINAL_CAN:
                path = "Maps-IFR Terminal-CAN";
                break;
            // This is the only Caribbean procedure type. Its three-segment path is reproduced by
            // getTypeLookup when that method receives the region "Caribbean".
            case IAP_CR_DOMINICAN_REPUBLIC:
                path = "Procedures-Caribbean-Dominican Republic";
                break;
        }

        // Returns either one of the literal paths above or the initial "", and never returns null.
        return path;
    }

    /**
     * Picks a storage directory from MapManager.MapDirs for a type given by its constant's
     * spelling as a String, for example "TAC_DALLAS", not by a Source.Type value. Only the map
     * chart families have cases. Names such as "LAYER_AIRPORTS", "REF_WORLDMAP", any "IAP_" name,
     * "AFD_" names and "AIRPORT_DATABASE" fall through the switch and get "". The match is exact
     * and case-sensitive, so "tac_dallas" also returns "".
     */
    public static String translateNewMapDir(final String regionName){
        // The empty string is what callers receive for any name with no case below, so it serves
        // as the "no directory" result.
        String newMapDir = "";

        // A string switch compares by equals, so a null regionName throws NullPointerException
        // here instead of returning "". Each group of labels falls through to one shared
        // assignment, so every name in a group gets the same directory.
        switch(regionName){
            // The four Canadian Jet High regions share one directory, so files for all Canadian
            // regions land together. translatePath still tells them apart.
            case "JETHIGH_CN_NE":
            case "JETHIGH_CN_NW":
            case "JETHIGH_CN_SW":
            case "JETHIGH_CN_SE":
                newMapDir = MapManager.MapDirs.jetCNDir;
                break;
            // The Caribbean Jet High chart has a directory to itself, separate from both the
            // Canadian and the US Jet High directories.
            case "JETHIGH_CARIB":
                newMapDir = MapManager.MapDirs.jetCADir;
                break;
            // All six US Jet High regions, including Alaska and Hawaii, go to one directory.
            case "JETHIGH_US_AK":
            case "JETHIGH_US_NE":
            case "JETHIGH_US_NW":
            case "JETHIGH_US_SE":
            case "JETHIGH_US_SW":
            case "JETHIGH_US_HI":
                newMapDir = MapManager.MapDirs.jetUSDir;
                break;
            // Every helicopter chart shares a single directory, matching the flat three-segment
            // helicopter paths in translatePath.
            case "HELI_BALTIMORE":
            case "HELI_BOSTON":
            case "HELI_CHICAGO":
            case "HELI_DALLAS":
            case "HELI_DETROIT":
            case "HELI_USGULFCOST":
            case "HELI_HOUSTON":
            case "HELI_LOSANGELES":
            case "HELI_NEWYORK":
                newMapDir = MapManager.MapDirs.helDir;
                break;
            // The Victor Low groups repeat the Jet High split: one directory for Canada, one for
            // the Caribbean and one for the US, each taken from its own MapDirs field.
            case "VICTORLOW_CN_NE":
            case "VICTORLOW_CN_NW":
            case "VICTORLOW_CN_SW":
            case "VICTORLOW_CN_SE":
                newMapDir = MapManager.MapDirs.vicCNDir;
                break;
            case "VICTORLOW_CARIB":
                newMapDir = MapManager.MapDirs.vicCADir;
                break;
            case "VICTORLOW_US_AK":
            case "VICTORLOW_US_NE":
            case "VICTORLOW_US_NW":
            case "VICTORLOW_US_SE":
            case "VICTORLOW_US_SW":
            case "VICTORLOW_US_HI":
                newMapDir = MapManager.MapDirs.vicUSDir;
                break;
            // Both the TAC_ and the VTA_ names resolve to tacDir, so US and Canadian terminal area
            // charts share one directory. This matches translatePath, which puts both under
            // "Maps-TACs". For example "TAC_DALLAS" and "VTA_OTTAWA" both return
            // MapManager.MapDirs.tacDir.
            case "TAC_BALTIMORE":
            case "TAC_BOSTON":
            case "TAC_CHICAGO":
            case "TAC_CINCINNATI":
            case "TAC_CLEVELAND":
            case "TAC_DETROIT":
            case "TAC_NEWYORK":
            case "TAC_PHILADELPHIA":
            case "TAC_PITTSBURGH":
            case "TAC_STLOUIS":
            case "TAC_MINNEAPOLIS":
            case "TAC_SALTLAKECITY":
            case "TAC_SEATTLE":
            case "TAC_ATLANTA":
            case "TAC_CHARLOTTE":
            case "TAC_HOUSTON":
            case "TAC_MEMPHIS":
            case "TAC_MIAMI":
            case "TAC_NEWORLEANS":
            case "TAC_ORLANDO":
            case "TAC_PUERTORICO":
            case "TAC_TAMPA":
            case "TAC_COLORADOSPRINGS":
            case "TAC_DALLAS":
            case "TAC_DENVER":
            case "TAC_KANSASCITY":
            case "TAC_LASVEGAS":
            case "TAC_GRANDCANYON":
            case "TAC_LOSANGELES":
            case "TAC_PHOENIX":
            case "TAC_SANDIEGO":
            case "TAC_SANFRANCISCO":
            case "TAC_ANCHORAGE":
            case "TAC_FAIRBANKS":
            case "VTA_TORONTO":
            case "VTA_VANCOUVER":
            case "VTA_WINNIPEG":
            case "VTA_MONTREAL":
            case "VTA_CALGARY":
            case "VTA_CALGERYEDMONTON":
            case "VTA_OTTAWA":
                newMapDir = MapManager.MapDirs.tacDir;
                break;
            // The US sectionals, including the Caribbean one named "SECTIONALS_CR", share
            // secUSDir.
            case "SECTIONALS_AK":
            case "SECTIONALS_NE":
            case "SECTIONALS_NW":
            case "SECTIONALS_SE":
            case "SECTIONALS_SW":
            case "SECTIONALS_HI":
            case "SECTIONALS_CR":
                newMapDir = MapManager.MapDirs.secUSDir;
                break;
            // The Canadian sectionals get their own directory, secCNDir, even though translatePath
            // files them under the same "Maps-Sectional" prefix as the US ones.
            case "CANADIAN_VNC_NE":
            case "CANADIAN_VNC_NW":
            case "CANADIAN_VNC_SE":
            case "CANADIAN_VNC_SW":
            case "CANADIAN_VNC_NO":
                newMapDir = MapManager.MapDirs.secCNDir;
                break;
            // Only the North America reference map has a case. "REF_WORLDMAP" has none, so it
            // returns "".
            case "REF_NORTHAMERICA":
                newMapDir = MapManager.MapDirs.naDir;
                break;
            // The two IFR terminal names each map to their own directory rather than sharing one.
            case "IFR_TERMINAL_US":
                newMapDir = MapManager.MapDirs.ifrUSDir;
                break;
            case "IFR_TERMINAL_CAN":
                newMapDir = MapManager.MapDirs.ifrCNDir;
                break;
        }

        // Returns the MapDirs field chosen above, or "" when no label matched.
        return newMapDir;
    }

    /**
     * Builds a fresh lookup from path string to Source.Type each time it is called, so the caller
     * owns the returned map and may change it. The fixed keys are the same strings translatePath
     * returns, so for those types map.get(translatePath(t)) gives t back. Procedure keys are built
     * from the regions argument, and they match translatePath only when a region is exactly
     * "Canada", "US" or "Caribbean". Calling getTypeLookup() with no arguments gives a map with no
     * procedure entries at all.
     */
    public static HashMap<String, Source.Type> getTypeLookup(String... regions){

        // A plain HashMap is built for each call and no instance is cached, so separate callers
        // never share or see each other's changes.
        HashMap<String, Source.Type> translation = new HashMap<>();

        // Each literal key must be character-for-character equal to the matching translatePath
        // string, or lookups of that path return null. For example, "Maps-Layers-Cap Grid" here
        // and in translatePath must stay identical for CAP_GRID to round-trip.
        translation.put("Maps-Layers-Airports Layer", Source.Type.LAYER_AIRPORTS);
        translation.put("Maps-Layers-State Outline", Source.Type.LAYER_STATE);
        translation.put("Maps-Layers-Cap Grid", Source.Type.CAP_GRID);
        translation.put("Maps-Layers-Runway Centerlines", Source.Type.LAYER_CENTERLINE);
        // Like translatePath, these Jet High keys spell the country as "Canada" or "United
        // States". A key spelled with "US" would never be found for these types.
        translation.put("Maps-Jet High-Canada-Northeast", Source.Type.JETHIGH_CN_NE);
        translation.put("Maps-Jet High-Canada-Northwest", Source.Type.JETHIGH_CN_NW);
        translation.put("Maps-Jet High-Canada-Southwest", Source.Type.JETHIGH_CN_SW);
        translation.put("Maps-Jet High-Canada-Southeast", Source.Type.JETHIGH_CN_SE);
        translation.put("Maps-Jet High-Caribbean-Caribbean", Source.Type.JETHIGH_CARIB);
        translation.put("Maps-Jet High-United States-Alaska", Source.Type.JETHIGH_US_AK);
        translation.put("Maps-Jet High-United States-Northeast", Source.Type.JETHIGH_US_NE);
        translation.put("Maps-Jet High-United States-Northwest", Source.Type.JETHIGH_US_NW);
        translation.put("Maps-Jet High-United States-Southeast", Source.Type.JETHIGH_US_SE);
        translation.put("Maps-Jet High-United States-Southwest", Source.Type.JETHIGH_US_SW);
        translation.put("Maps-Jet High-United States-Hawaii", Source.Type.JETHIGH_US_HI);
        translation.put("Maps-Helicopter-Baltimore / Washington D.C.", Source.Type.HELI_BALTIMORE);
        translation.put("Maps-Helicopter-Boston", Source.Type.HELI_BOSTON);
        translation.put("Maps-Helicopter-Chicago", Source.Type.HELI_CHICAGO);
        translation.put("Maps-Helicopter-Dallas / Ft. Worth", Source.Type.HELI_DALLAS);
        translation.put("Maps-Helicopter-Detroit", Source.Type.HELI_DETROIT);
        translation.put("Maps-Helicopter-Gulf Coast", Source.Type.HELI_USGULFCOST);
        translation.put("Maps-Helicopter-Houston", Source.Type.HELI_HOUSTON);
        translation.put("Maps-Helicopter-Los Angeles", Source.Type.HELI_LOSANGELES);
        translation.put("Maps-Helicopter-New York", Source.Type.HELI_NEWYORK);
        translation.put("Maps-Victor Low-Canada-Northeast", Source.Type.VICTORLOW_CN_NE);
        translation.put("Maps-Victor Low-Canada-Northwest", Source.Type.VICTORLOW_CN_NW);
        translation.put("Maps-Victor Low-Canada-Southwest", Source.Type.VICTORLOW_CN_SW);
        translation.put("Maps-Victor Low-Canada-Southeast", Source.Type.VICTORLOW_CN_SE);
        translation.put("Maps-Victor Low-Caribbean-Caribbean", Source.Type.VICTORLOW_CARIB);
        translation.put("Maps-Victor Low-United States-Alaska", Source.Type.VICTORLOW_US_AK);
        translation.put("Maps-Victor Low-United States-Northeast", Source.Type.VICTORLOW_US_NE);
        translation.put("Maps-Victor Low-United States-Northwest", Source.Type.VICTORLOW_US_NW);
        translation.put("Maps-Victor Low-United States-Southeast", Source.Type.VICTORLOW_US_SE);
        translation.put("Maps-Victor Low-United States-Southwest", Source.Type.VICTORLOW_US_SW);
        translation.put("Maps-Victor Low-United States-Hawaii", Source.Type.VICTORLOW_US_HI);
        // The TAC keys copy the grouping segment used by translatePath ("Northeast", "Southwest",
        // "Alaska" and so on). Moving a city to a different grouping means changing both places.
        translation.put("Maps-TACs-Northeast-Baltimore / Washington D.C.", Source.Type.TAC_BALTIMORE);
        translation.put("Maps-TACs-Northeast-Boston", Source.Type.TAC_BOSTON);
        translation.put("Maps-TACs-Northeast-Chicago", Source.Type.TAC_CHICAGO);
        translation.put("Maps-TACs-Northeast-Cincinnati", Source.Type.TAC_CINCINNATI);
        translation.put("Maps-TACs-Northeast-Cleveland", Source.Type.TAC_CLEVELAND);
        translation.put("Maps-TACs-Northeast-Detroit", Source.Type.TAC_DETROIT);
        translation.put("Maps-TACs-Northeast-New York", Source.Type.TAC_NEWYORK);
        translation.put("Maps-TACs-Northeast-Philadelphia", Source.Type.TAC_PHILADELPHIA);
        translation.put("Maps-TACs-Northeast-Pittsburgh", Source.Type.TAC_PITTSBURGH);
        translation.put("Maps-TACs-Northeast-St. Louis", Source.Type.TAC_STLOUIS);
        translation.put("Maps-TACs-Northwest-Minneapolis / St. Paul", Source.Type.TAC_MINNEAPOLIS);
        translation.put("Maps-TACs-Northwest-Salt Lake City", Source.Type.TAC_SALTLAKECITY);
        translation.put("Maps-TACs-Northwest-Seattle", Source.Type.TAC_SEATTLE);
        translation.put("Maps-TACs-Southeast-Atlanta", Source.Type.TAC_ATLANTA);
        translation.put("Maps-TACs-Southeast-Charlotte", Source.Type.TAC_CHARLOTTE);
        translation.put("Maps-TACs-Southeast-Houston", Source.Type.TAC_HOUSTON);
        translation.put("Maps-TACs-Southeast-Memphis", Source.Type.TAC_MEMPHIS);
        translation.put("Maps-TACs-Southeast-Miami", Source.Type.TAC_MIAMI);
        translation.put("Maps-TACs-Southeast-New Orleans", Source.Type.TAC_NEWORLEANS);
        translation.put("Maps-TACs-Southeast-Orlando", Source.Type.TAC_ORLANDO);
        translation.put("Maps-TACs-Southeast-Puerto Rico / Virgin Islands", Source.Type.TAC_PUERTORICO);
        translation.put("Maps-TACs-Southeast-Tampa", Source.Type.TAC_TAMPA);
        translation.put("Maps-TACs-Southwest-Colorado Springs", Source.Type.TAC_COLORADOSPRINGS);
        translation.put("Maps-TACs-Southwest-Dallas / Ft. Worth", Source.Type.TAC_DALLAS);
        translation.put("Maps-TACs-Southwest-Denver", Source.Type.TAC_DENVER);
        translation.put("Maps-TACs-Southwest-Kansas City", Source.Type.TAC_KANSASCITY);
        translation.put("Maps-TACs-Southwest-Las Vegas", Source.Type.TAC_LASVEGAS);
        translation.put("Maps-TACs-Southwest-Grand Canyon", Source.Type.TAC_GRANDCANYON);
        translation.put("Maps-TACs-Southwest-Los Angeles", Source.Type.TAC_LOSANGELES);
        translation.put("Maps-TACs-Southwest-Phoenix", Source.Type.TAC_PHOENIX);
        translation.put("Maps-TACs-Southwest-San Diego", Source.Type.TAC_SANDIEGO);
        translation.put("Maps-TACs-Southwest-San Francisco", Source.Type.TAC_SANFRANCISCO);
        translation.put("Maps-TACs-Alaska-Anchorage", Source.Type.TAC_ANCHORAGE);
        translation.put("Maps-TACs-Alaska-Fairbanks", Source.Type.TAC_FAIRBANKS);
        // The VTA_ keys sit under "Maps-TACs-Canada", mirroring translatePath.
        // "Maps-TACs-Canada-Edmonton" resolves to VTA_CALGERYEDMONTON.
        translation.put("Maps-TACs-Canada-Toronto", Source.Type.VTA_TORONTO);
        translation.put("Maps-TACs-Canada-Vancouver", Source.Type.VTA_VANCOUVER);
        translation.put("Maps-TACs-Canada-Winnipeg", Source.Type.VTA_WINNIPEG);
        translation.put("Maps-TACs-Canada-Montreal", Source.Type.VTA_MONTREAL);
        translation.put("Maps-TACs-Canada-Calgary", Source.Type.VTA_CALGARY);
        translation.put("Maps-TACs-Canada-Edmonton", Source.Type.VTA_CALGERYEDMONTON);
        translation.put("Maps-TACs-Canada-Ottawa", Source.Type.VTA_OTTAWA);
        // Sectional keys use "US" as the country segment, matching translatePath's Sectional
        // spelling rather than the "United States" used by Jet High and Victor Low.
        translation.put("Maps-Sectional-US-Alaska", Source.Type.SECTIONALS_AK);
        translation.put("Maps-Sectional-US-Northeast", Source.Type.SECTIONALS_NE);
        translation.put("Maps-Sectional-US-Northwest", Source.Type.SECTIONALS_NW);
        translation.put("Maps-Sectional-US-Southeast", Source.Type.SECTIONALS_SE);
        translation.put("Maps-Sectional-US-Southwest", Source.Type.SECTIONALS_SW);
        translation.put("Maps-Sectional-US-Hawaii", Source.Type.SECTIONALS_HI);
        translation.put("Maps-Sectional-US-Caribbean", Source.Type.SECTIONALS_CR);
        translation.put("Maps-Sectional-Canada-Northeast", Source.Type.CANADIAN_VNC_NE);
        translation.put("Maps-Sectional-Canada-Northwest", Source.Type.CANADIAN_VNC_NW);
        translation.put("Maps-Sectional-Canada-Southeast", Source.Type.CANADIAN_VNC_SE);
        translation.put("Maps-Sectional-Canada-Southwest", Source.Type.CANADIAN_VNC_SW);
        // This key spells the north Canadian sectional under "Maps-Sectional-Canada", the same
        // string translatePath gives CANADIAN_VNC_NO. Looking up one from the other round-trips
        // for this type.
        translation.put("Maps-Sectional-Canada-North", Source.Type.CANADIAN_VNC_NO);
        // These two reference-map keys end the fixed Maps entries. The procedure entries that
        // follow depend on the regions argument.
        translation.put("Maps-ReferenceMaps-North America", Source.Type.REF_NORTHAMERICA);
        translation.put("Maps-ReferenceMaps-World Map", Source.Type.REF_WORLDMAP);

        // A null regions array throws NullPointerException when this loop reads it, and a null
        // element throws at startsWith. Regions that match none of the three prefixes add nothing.
        // A repeated region rewrites the same keys with the same values, so duplicates do not
        // change the result.
        for(final String region: regions){
            // The prefix test accepts any region that starts with "Canada", and that region text
            // becomes the middle segment of each key. Passing "Canada" gives
            // "Procedures-Canada-Alberta" and the other province keys, 13 in all, matching
            // translatePath. Passing "Canada-East" instead would give
            // "Procedures-Canada-East-Alberta", a key translatePath never produces.
            if(region.startsWith("Canada")){
                translation.put("Procedures-" + region + "-Alberta", Source.Type.IAP_CN_ALBERTA);
                translation.put("Procedures-" + region + "-British Columbia", Source.Type.IAP_CN_BRITISH_COLUMBIA);
                translation.put("Procedures-" + region + "-Manitoba", Source.Type.IAP_CN_MANITOBA);
                translation.put("Procedures-" + region + "-New Brunswick", Source.Type.IAP_CN_NEW_BRUNSWICK);
                translation.put("Procedures-" + region + "-Newfoundland", Source.Type.IAP_CN_NEWFOUNDLAND_LABRADOR);
                translation.put("Procedures-" + region + "-Northwest Territories", Source.Type.IAP_CN_NORTHWEST_TERRITORIES);
                translation.put("Procedures-" + region + "-Nova Scotia", Source.Type.IAP_CN_NOVA_SCOTIA);
                translation.put("Procedures-" + region + "-Nunavut", Source.Type.IAP_CN_NUNAVUT);
                translation.put("Procedures-" + region + "-Ontario", Source.Type.IAP_CN_ONTARIO);
                translation.put("Procedures-" + region + "-Prince Edward Island", Source.Type.IAP_CN_PRINCE_EDWARD_ISLAND);
                translation.put("Procedures-" + region + "-Quebec", Source.Type.IAP_CN_QUEBEC);
                translation.put("Procedures-" + region + "-Saskatchewan", Source.Type.IAP_CN_SASKATCHEWAN);
                translation.put("Procedures-" + region + "-Yukon", Source.Type.IAP_CN_YUKON);
            } else if (region.startsWith("US")){
                // Reached for regions starting with "US", and adds 52 keys, each holding the
                // region, a sub-region and a state. With the region "US",
                // "Procedures-US-Southwest-Texas" maps to IAP_US_TEXAS. If two different regions
                // beginning with "US" are passed, each state type ends up under two keys, so the
                // map is then not one-to-one.
                translation.put("Procedures-" + region + "-New England-Connecticut", Source.Type.IAP_US_CONNECTICUT);
                translation.put("Procedures-" + region + "-New England-Massachusetts", Source.Type.IAP_US_MASSACHUSETTS);
                translation.put("Procedures-" + region + "-New England-Maine", Source.Type.IAP_US_MAINE);
                translation.put("Procedures-" + region + "-New England-New Hampshire", Source.Type.IAP_US_NEW_HAMPSHIRE);
                translation.put("Procedures-" + region + "-New England-Rhode Island", Source.Type.IAP_US_RHODE_ISLAND);
                translation.put("Procedures-" + region + "-New England-Vermont", Source.Type.IAP_US_VERMONT);
                translation.put("Procedures-" + region + "-Eastern-Delaware", Source.Type.IAP_US_DELAWARE);
                translation.put("Procedures-" + region + "-Eastern-Maryland", Source.Type.IAP_US_MARYLAND);
                translation.put("Procedures-" + region + "-Eastern-New Jersey", Source.Type.IAP_US_NEW_JERSEY);
                translation.put("Procedures-" + region + "-Eastern-New York", Source.Type.IAP_US_NEW_YORK);
                translation.put("Procedures-" + region + "-Eastern-Pennsylvania", Source.Type.IAP_US_PENNSYLVANIA);
                translation.put("Procedures-" + region + "-Eastern-Virginia & D.C.", Source.Type.IAP_US_VIRGINIA_DC);
                translation.put("Procedures-" + region + "-Eastern-West Virginia", Source.Type.IAP_US_WEST_VIRGINIA);
                translation.put("Procedures-" + region + "-Southern-Alabama", Source.Type.IAP_US_ALABAMA);
                translation.put("Procedures-" + region + "-Southern-Florida", Source.Type.IAP_US_FLORIDA);
                translation.put("Procedures-" + region + "-Southern-Georgia", Source.Type.IAP_US_GEORGIA);
                translation.put("Procedures-" + region + "-Southern-Kentucky", Source.Type.IAP_US_KENTUCKY);
                translation.put("Procedures-" + region + "-Southern-Mississippi", Source.Type.IAP_US_MISSISSIPPI);
                translation.put("Procedures-" + region + "-Southern-North Carolina", Source.Type.IAP_US_NORTH_CAROLINA);
                translation.put("Procedures-" + region + "-Southern-Puerto Rico", Source.Type.IAP_US_PUERTO_RICO);
                translation.put("Procedures-" + region + "-Southern-South Carolina", Source.Type.IAP_US_SOUTH_CAROLINA);
                translation.put("Procedures-" + region + "-Southern-Tennessee", Source.Type.IAP_US_TENNESSEE);
                translation.put("Procedures-" + region + "-Southern-Virgin Islands", Source.Type.IAP_US_VIRGIN_ISLANDS);
                translation.put("Procedures-" + region + "-Great Lakes-Illinois", Source.Type.IAP_US_ILLINOIS);
                translation.put("Procedures-" + region + "-Great Lakes-Indiana", Source.Type.IAP_US_INDIANA);
                translation.put("Procedures-" + region + "-Great Lakes-Michigan", Source.Type.IAP_US_MICHIGAN);
                translation.put("Procedures-" + region + "-Great Lakes-Minnesota", Source.Type.IAP_US_MINNESOTA);
                translation.put("Procedures-" + region + "-Great Lakes-North Dakota", Source.Type.IAP_US_NORTH_DAKOTA);
                translation.put("Procedures-" + region + "-Great Lakes-Ohio", Source.Type.IAP_US_OHIO);
                translation.put("Procedures-" + region + "-Great Lakes-South Dakota", Source.Type.IAP_US_SOUTH_DAKOTA);
                translation.put("Procedures-" + region + "-Great Lakes-Wisconsin", Source.Type.IAP_US_WISCONSIN);
                translation.put("Procedures-" + region + "-Central-Iowa", Source.Type.IAP_US_IOWA);
                translation.put("Procedures-" + region + "-Central-Kansas", Source.Type.IAP_US_KANSAS);
                translation.put("Procedures-" + region + "-Central-Missouri", Source.Type.IAP_US_MISSOURI);
                translation.put("Procedures-" + region + "-Central-Nebraska", Source.Type.IAP_US_NEBRASKA);
                translation.put("Procedures-" + region + "-Northwest-Alaska", Source.Type.IAP_US_ALASKA);
                translation.put("Procedures-" + region + "-Northwest-Colorado", Source.Type.IAP_US_COLORADO);
                translation.put("Procedures-" + region + "-Northwest-Idaho", Source.Type.IAP_US_IDAHO);
                translation.put("Procedures-" + region + "-Northwest-Montana", Source.Type.IAP_US_MONTANA);
                translation.put("Procedures-" + region + "-Northwest-Oregon", Source.Type.IAP_US_OREGON);
                translation.put("Procedures-" + region + "-Northwest-Utah", Source.Type.IAP_US_UTAH);
                translation.put("Procedures-" + region + "-Northwest-Washington", Source.Type.IAP_US_WASHINGTON);
                translation.put("Procedures-" + region + "-Northwest-Wyoming", Source.Type.IAP_US_WYOMING);
                translation.put("Procedures-" + region + "-Western Pacific-Arizona", Source.Type.IAP_US_ARIZONA);
                translation.put("Procedures-" + region + "-Western Pacific-California", Source.Type.IAP_US_CALIFORNIA);
                translation.put("Procedures-" + region + "-Western Pacific-Hawaii", Source.Type.IAP_US_HAWAII);
                translation.put("Procedures-" + region + "-Western Pacific-Nevada", Source.Type.IAP_US_NEVADA);
                translation.put("Procedures-" + region + "-Southwest-Arkansas", Source.Type.IAP_US_ARKANSAS);
                translation.put("Procedures-" + region + "-Southwest-Louisiana", Source.Type.IAP_US_LOUISIANA);
                translation.put("Procedures-" + region + "-Southwest-New Mexico", Source.Type.IAP_US_NEW_MEXICO);
                translation.put("Procedures-" + region + "-Southwest-Oklahoma", Source.Type.IAP_US_OKLAHOMA);
                translation.put("Procedures-" + region + "-Southwest-Texas", Source.Type.IAP_US_TEXAS);
            } else if(region.startsWith("Caribbean")){
                // Reached only when the region starts with "Caribbean" and neither earlier prefix
                // matched, and adds one key. "Canada" is tested first, but "Caribbean" does not
                // begin with "Canada", since the two differ at the third letter, so that order
                // does not steal Caribbean regions.
                translation.put("Procedures-" + region + "-Dominican Republic", Source.Type.IAP_CR_DOMINICAN_REPUBLIC);
            }
        }

        // These keys are added after the region loop, and none of them begins with "Procedures-".
        // Because of that, no region value can produce a key that collides with them and
        // overwrites them.
        translation.put("A/FD-Alaska", Source.Type.AFD_ALASKA);
        translation.put("A/FD-East Central", Source.Type.AFD_EAST_CENTRAL);
        translation.put("A/FD-North Central", Source.Type.AFD_NORTH_CENTRAL);
        translation.put("A/FD-North East", Source.Type.AFD_NORTHEAST);
        translation.put("A/FD-North West", Source.Type.AFD_NORTHWEST);
        translation.put("A/FD-Pacific", Source.Type.AFD_PACIFIC);
        translation.put("A/FD-South Central", Source.Type.AFD_SOUTH_CENTRAL);
        translation.put("A/FD-South East", Source.Type.AFD_SOUTHEAST);
        translation.put("A/FD-South West", Source.Type.AFD_SOUTHWEST);
        // As in translatePath, the Canadian flight supplement is keyed under "A/FD", so lookups by
        // that path return CFS_ALL.
        translation.put("A/FD-Canadian Flight Supplement", Source.Type.CFS_ALL);
        translation.put("Misc-Airports Database", Source.Type.AIRPORT_DATABASE);
        translation.put("Misc-FBO Icons", Source.Type.FBO_ICONS);
        translation.put("Misc-Airport Diagrams", Source.Type.AIRPORT_DIAGRAMS);
        // The IFR Terminal keys are added last, but they are full "Maps-" paths like the fixed map
        // keys above. Their position in the method does not change any lookup.
        translation.put("Maps-IFR Terminal-US", Source.Type.IFR_TERMINAL_US);
        translation.put("Maps-IFR Terminal-CAN", Source.Type.IFR_TERMINAL_CAN);

        // The returned map has no entry for any path string that was not put above, so get returns
        // null for such strings.
        return translation;
    }
}
