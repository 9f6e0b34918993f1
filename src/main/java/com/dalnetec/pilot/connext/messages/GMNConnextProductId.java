/*
 * Maps numeric Connext product IDs to enum constants with display names. A static lookup table is
 * built from every constant's value once all constants exist. fromInteger resolves an ID through
 * that table and falls back to INVALID, while fuzzyEquals lets some device families match their
 * base model.
 */
package com.dalnetec.pilot.connext.messages;

import java.util.HashMap;
import java.util.Map;

/**
 * For use with Connext Product ID's.
 */
public enum GMNConnextProductId
{
    CONNEXT_PRODUCT_ID_GDL69(317, "GDL 69"),
    CONNEXT_PRODUCT_ID_GPSMap396(402, "GPSMap 396"),
    CONNEXT_PRODUCT_ID_GPSMap376C(406, "GPSMap 376C"),
    CONNEXT_PRODUCT_ID_GNS(531, "GNS"),
    // Do we need this two anymore?
    CONNEXT_PRODUCT_ID_GPSMap378(557, "GPSMap 378"),
    CONNEXT_PRODUCT_ID_GPSMap478(558, "GPSMap 478"),
    CONNEXT_PRODUCT_ID_GPSMap496(595, "GPSMap 496"),
    CONNEXT_PRODUCT_ID_GDL88(684, "GDL 88"),
    CONNEXT_PRODUCT_ID_GPSMap69x(745, "GPSMap 69x"),
    CONNEXT_PRODUCT_ID_GDU37x(746, "GDU 37x"),
    CONNEXT_PRODUCT_ID_G600(871, "G600"),
    CONNEXT_PRODUCT_ID_GPSMap495(887, "GPSMap 495"),
    CONNEXT_PRODUCT_ID_GTN6xx7xx(1026, "GTN 6xx/7xx"),
    CONNEXT_PRODUCT_ID_Aera5xx(1063, "Aera 5xx"),
    CONNEXT_PRODUCT_ID_Aera660(2400, "Aera 660"),
    CONNEXT_PRODUCT_ID_G500(1071, "G500"),
    CONNEXT_PRODUCT_ID_GDL39(1343, "GDL 39"),
    CONNEXT_PRODUCT_ID_Aera79x(1364, "Aera 79x"),
    CONNEXT_PRODUCT_ID_GLO(1490, "GLO"),
    CONNEXT_PRODUCT_ID_GLO2(3206, "GLO 2"),
    CONNEXT_PRODUCT_ID_GTXx(1607, "GTX xxx"),
    CONNEXT_PRODUCT_ID_GRT2x(1779, "Flight Stream GRT2x"),
    CONNEXT_PRODUCT_ID_FlightStream510(2021, "Flight Stream 510"),
    CONNEXT_PRODUCT_ID_iOS(2110, "Garmin Pilot iOS"),
    /**
     * Shares 2110 with the iOS entry; the lookup map keeps the later constant, so
     * fromInteger(2110) returns this one and never the iOS one.
     */
    CONNEXT_PRODUCT_ID_Android(2110, "Garmin Pilot Android"),
    CONNEXT_PRODUCT_ID_GDL5x(2513, "GDL50/52"),
    CONNEXT_PRODUCT_ID_D2Charlie(2819, "D2 Charlie Series"),
    CONNEXT_PRODUCT_ID_G3XTouch(1727, "G3X Touch"),
    CONNEXT_PRODUCT_ID_NXi(1177, "NXi"),
    // There is no difference between D2 delta, S and PX until we can get more info the anything other then the base unit.
    CONNEXT_PRODUCT_ID_D2Delta(3197, "D2 Delta Series"),
    CONNEXT_PRODUCT_ID_D2DeltaS(3196, "D2 Delta Series S"),
    CONNEXT_PRODUCT_ID_D2DeltaPX(3198, "D2 Delta Series PX"),
    CONNEXT_PRODUCT_ID_D2Marq(3247, "MARQ Aviator"),
    CONNEXT_PRODUCT_ID_G2N(2800, "GNX 375/GPS 175/GNC 355"),
    CONNEXT_PRODUCT_ID_GI_275(3181, "GI 275"),
    CONNEXT_PRODUCT_ID_INVALID(-1, "INVALID");

    private String name;
    private int value;

    /**
     * Filled in the static block rather than the constructor, because enum constants are
     * constructed before this field is initialized.
     */
    private static final Map<Integer, GMNConnextProductId> intToTypeMap = new HashMap<Integer, GMNConnextProductId>();

    private GMNConnextProductId(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() { return value; }
    public String getName() { return name; }

    static {
        // values() lists constants in declaration order, so a later duplicate ID replaces an
        // earlier one in the map.
        for (GMNConnextProductId type: GMNConnextProductId.values()) {
            intToTypeMap.put(type.value, type);
        }
    }

    /**
     * A null or unknown ID gives INVALID, and so does -1, which maps to INVALID itself; for
     * example 3196 gives D2DeltaS and 9999 gives INVALID.
     */
    public static GMNConnextProductId fromInteger(Integer connextId) {
        GMNConnextProductId type = intToTypeMap.get(connextId);
        if (type == null) {
            return GMNConnextProductId.CONNEXT_PRODUCT_ID_INVALID;
        }
        return type;
    }

    /**
     * Only the D2Delta and GLO arguments stand for a family: D2DeltaS.fuzzyEquals(D2Delta) and
     * GLO2.fuzzyEquals(GLO) are true, but the match is one-sided, so D2Delta.fuzzyEquals(D2DeltaS)
     * reaches plain equals and is false.
     */
    public boolean fuzzyEquals (GMNConnextProductId other) {
        if (other == GMNConnextProductId.CONNEXT_PRODUCT_ID_D2Delta) {
            if (this.equals(GMNConnextProductId.CONNEXT_PRODUCT_ID_D2Delta)
            || this.equals(GMNConnextProductId.CONNEXT_PRODUCT_ID_D2DeltaPX)
            || this.equals(GMNConnextProductId.CONNEXT_PRODUCT_ID_D2DeltaS))
                return true;
            else
                return false;
        }
        else if (other == GMNConnextProductId.CONNEXT_PRODUCT_ID_GLO) {
            if (this.equals(GMNConnextProductId.CONNEXT_PRODUCT_ID_GLO)
            || this.equals(GMNConnextProductId.CONNEXT_PRODUCT_ID_GLO2))
                return true;
            else
                return false;
        }
        // Every other argument, including D2DeltaS, D2DeltaPX and GLO2, needs the exact same
        // constant.
        return this.equals(other);
    }
}
