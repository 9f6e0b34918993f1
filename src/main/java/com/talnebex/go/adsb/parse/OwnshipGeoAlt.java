/*
 * Decodes a four-byte record into a 16-bit altitude, a 15-bit figure with two sentinel codes and a
 * warning flag. Scaling and sentinel mapping happen in the getters.
 */
package com.talnebex.go.adsb.parse;

public class OwnshipGeoAlt {
    private int geo_altitude;
    private int vfom;
    private boolean v_warning;

    public int getGeoAltitude() {
        // Raw values at or above 0x1995 map to Integer.MAX_VALUE. Below that, the value is five
        // times the raw value, so raw 200 gives 1000.
        if (geo_altitude >= 0x1995) return Integer.MAX_VALUE;
        return geo_altitude * 5;
    }

    public boolean getVerticalWarning()
    {
        return v_warning;
    }

    public int getVFOM()
    {
        if (vfom == 32766) return Integer.MIN_VALUE;
        else if (vfom == 32767) return Integer.MAX_VALUE;

        return vfom;
    }

    public OwnshipGeoAlt(byte[] data)
    {
        geo_altitude = (data[0]&0xFF) << 8 | (data[1]&0xFF);
        // The top bit of data[2] is the warning flag, so the figure uses only the low seven bits
        // of data[2] plus data[3], giving 0 to 32767.
        vfom = (((data[2]&0xFF)&0x7F)<<8 | (data[3]&0xFF));
        v_warning = (((data[2]&0xFF)&0x80) != 0);
    }
}
