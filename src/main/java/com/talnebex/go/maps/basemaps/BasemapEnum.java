/*
 * Lists every chart basemap and layer group as constants of one enum, and gathers the chart
 * constants into static arrays by chart family. The static import lets the arrays name constants
 * without the BasemapName prefix. Only sectionals is public; the other arrays are package-private.
 * An array's order is its own and need not follow declaration order: jetsUS lists SW before SE. A
 * constant may appear in more than one array.
 */
package com.talnebex.go.maps.basemaps;

import static com.talnebex.go.maps.basemaps.BasemapEnum.BasemapName.*;

public class BasemapEnum {

    public static BasemapName sectionals[] = {SECTIONALS_NE, SECTIONALS_NW, SECTIONALS_SE, SECTIONALS_SW, SECTIONALS_AK, SECTIONALS_HI, SECTIONALS_CR};
    static BasemapName vncs[] = {CANADIAN_VNC_NE, CANADIAN_VNC_NW, CANADIAN_VNC_SE, CANADIAN_VNC_SW, CANADIAN_VNC_NO};
    static BasemapName wacs[] = {WACHARTS_US_NE, WACHARTS_US_NW, WACHARTS_US_SE, WACHARTS_US_SW, WACHARTS_US_AK, WACHARTS_CARIB};
    /**
     * JETVICTOR_PO appears here and again in lowsUS, so it belongs to both the high and the low US
     * family.
     */
    static BasemapName jetsUS[] = {JETHIGH_US_NE, JETHIGH_US_NW, JETHIGH_US_SW, JETHIGH_US_SE, JETHIGH_US_AK, JETVICTOR_PO};
    static BasemapName jetsCN[] = {JETHIGH_CN_NE, JETHIGH_CN_NW, JETHIGH_CN_SE, JETHIGH_CN_SW};
    static BasemapName lowsUS[] = {VICTORLOW_US_NE, VICTORLOW_US_NW, VICTORLOW_US_SE, VICTORLOW_US_SW, VICTORLOW_US_AK, VICTORLOW_US_HI, JETVICTOR_PO};
    static BasemapName lowsCN[] = {VICTORLOW_CN_NE, VICTORLOW_CN_NW, VICTORLOW_CN_SE, VICTORLOW_CN_SW};
    /**
     * Besides the 34 TAC_ entries, this array also holds the 7 VTA_ constants, 41 entries in all.
     */
    static BasemapName tacs[] = {TAC_ANCHORAGE, TAC_ATLANTA, TAC_BALTIMORE, TAC_BOSTON, TAC_CHARLOTTE, TAC_CHICAGO, TAC_CLEVELAND, TAC_CINCINNATI, TAC_COLORADOSPRINGS, TAC_DALLAS,
            TAC_DENVER, TAC_DETROIT, TAC_FAIRBANKS, TAC_HOUSTON, TAC_KANSASCITY, TAC_LASVEGAS, TAC_LOSANGELES, TAC_MEMPHIS, TAC_MIAMI, TAC_MINNEAPOLIS,
            TAC_NEWORLEANS, TAC_NEWYORK, TAC_ORLANDO, TAC_PHILADELPHIA, TAC_PHOENIX, TAC_PITTSBURGH, TAC_PUERTORICO, TAC_SALTLAKECITY, TAC_SANDIEGO, TAC_SANFRANCISCO,
            TAC_SEATTLE, TAC_STLOUIS, TAC_TAMPA, TAC_GRANDCANYON, VTA_TORONTO, VTA_VANCOUVER, VTA_WINNIPEG, VTA_MONTREAL, VTA_CALGERYEDMONTON, VTA_CALGARY, VTA_OTTAWA
    };
    static BasemapName helicopters[] = {HELI_BALTIMORE, HELI_BOSTON, HELI_CHICAGO, HELI_DALLAS, HELI_DETROIT, HELI_HOUSTON, HELI_LOSANGELES, HELI_NEWYORK, HELI_USGULFCOST};
    static BasemapName ifrTerminals[] = {IFR_TERMINAL_US, IFR_TERMINAL_CN};

    /**
     * Constants before the marker comment are single charts; those after it are named layers and
     * groups. Inserting a constant changes ordinal() for every constant after it.
     */
    public enum BasemapName {
        SECTIONALS_NE,
        SECTIONALS_NW,
        SECTIONALS_SE,
        SECTIONALS_SW,
        SECTIONALS_AK,
        SECTIONALS_HI,
        SECTIONALS_CR,
        CANADIAN_VNC_NE,
        CANADIAN_VNC_NW,
        CANADIAN_VNC_SE,
        CANADIAN_VNC_SW,
        CANADIAN_VNC_NO,
        WACHARTS_US_NE,
        WACHARTS_US_NW,
        WACHARTS_US_SE,
        WACHARTS_US_SW,
        WACHARTS_US_AK,
        WACHARTS_CARIB,
        TAC_ANCHORAGE,
        TAC_ATLANTA,
        TAC_BALTIMORE,
        TAC_BOSTON,
        TAC_CHARLOTTE,
        TAC_CHICAGO,
        TAC_CLEVELAND,
        TAC_CINCINNATI,
        TAC_COLORADOSPRINGS,
        TAC_DALLAS,
        TAC_DENVER,
        TAC_DETROIT,
        TAC_FAIRBANKS,
        TAC_HOUSTON,
        TAC_KANSASCITY,
        TAC_LASVEGAS,
        TAC_LOSANGELES,
        TAC_MEMPHIS,
        TAC_MIAMI,
        TAC_MINNEAPOLIS,
        TAC_NEWORLEANS,
        TAC_NEWYORK,
        TAC_ORLANDO,
        TAC_PHILADELPHIA,
        TAC_PHOENIX,
        TAC_PITTSBURGH,
        TAC_PUERTORICO,
        TAC_SALTLAKECITY,
        TAC_SANDIEGO,
        TAC_SANFRANCISCO,
        TAC_SEATTLE,
        TAC_STLOUIS,
        TAC_TAMPA,
        TAC_GRANDCANYON,
        VTA_TORONTO,
        VTA_VANCOUVER,
        VTA_WINNIPEG,
        VTA_MONTREAL,
        VTA_CALGERYEDMONTON,
        VTA_CALGARY,
        VTA_OTTAWA,
        HELI_BALTIMORE,
        HELI_BOSTON,
        HELI_CHICAGO,
        HELI_DALLAS,
        HELI_DETROIT,
        HELI_HOUSTON,
        HELI_LOSANGELES,
        HELI_NEWYORK,
        HELI_USGULFCOST,
        JETHIGH_US_NE,
        JETHIGH_US_NW,
        JETHIGH_US_SW,
        JETHIGH_US_SE,
        JETHIGH_US_AK,
        JETHIGH_CN_NE,
        JETHIGH_CN_NW,
        JETHIGH_CN_SE,
        JETHIGH_CN_SW,
        JETHIGH_CARIB,
        VICTORLOW_US_NE,
        VICTORLOW_US_NW,
        VICTORLOW_US_SE,
        VICTORLOW_US_SW,
        VICTORLOW_US_AK,
        VICTORLOW_US_HI,
        VICTORLOW_CN_NE,
        VICTORLOW_CN_NW,
        VICTORLOW_CN_SE,
        VICTORLOW_CN_SW,
        VICTORLOW_CARIB,
        JETVICTOR_PO,
        IFR_TERMINAL_US,
        IFR_TERMINAL_CN,
        /*START LAYERS AND GROUPS*/
        WORLD_MAP,
        /**
         * Group names such as SECTIONALS and TACS echo the arrays above, but nothing in this class
         * links a group constant to an array.
         */
        NORTH_AMERICA,
        SECTIONALS,
        CANADIAN_VNC,
        WACS,
        TACS,
        HELICOPTER,
        HIGH_US,
        HIGH_CN,
        HIGH_CARIB,
        LOW_US,
        LOW_CN,
        LOW_CARIB,
        SATELLITE,
        STREETS,
        SHADED_RELIEF,
        TOPOGRAPHICAL,
        IFR_TERMINAL
    }
}
