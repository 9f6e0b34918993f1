/*
 * Unpacks a heartbeat-style status message from a byte array into single-bit flags, a 17-bit
 * seconds count and two reception counters. The constructor does all of the decoding, and the
 * getters only read or format the stored fields.
 */
package com.talnebex.go.adsb.parse;

public class Heartbeat {
    /**
     * Each byte1 field holds one bit of data[0], always 0 or 1, and backs one boolean getter.
     */
    int byte1_bit7;
    int byte1_bit6;
    int byte1_bit5;
    int byte1_bit4;
    int byte1_bit3;
    int byte1_bit2;
    int byte1_bit1;
    int byte1_bit0;
    int byte2_bit7;
    int byte2_bit6;
    int byte2_bit5;
    int byte2_bit4;
    int byte2_bit3;
    int byte2_bit2;
    int byte2_bit1;
    int byte2_bit0;
    /**
     * Assembled from three bytes, so it ranges from 0 to 131071.
     */
    int timestamp;
    int uplink_receptions;
    int basiclong_receptions;

    public boolean isGPSPositionValid () { return byte1_bit7 == 1; }
    public boolean isMaintenanceReqd  () { return byte1_bit6 == 1; }
    public boolean hasIDENTTalkback   () { return byte1_bit5 == 1; }
    public boolean hasAddressTypeTalkback  () { return byte1_bit4 == 1; }
    public boolean isGPSBatteryLow    () { return byte1_bit3 == 1; }
    public boolean hasRATCSTalkback   () { return byte1_bit2 == 1; }
    public boolean isGDL90_560_1058_00_Rev_A () { return byte1_bit1 == 1; }
    public boolean isUATInitialized   () { return byte1_bit0 == 1; }
    public int getSecondsSince0000Z   () { return timestamp; }
    public String getUTCTime()
    {
        int secs, mins, hours;
        // Splits the seconds count into fields. For example, 45296 gives 56 seconds, 754 % 60 = 34
        // minutes and 12 hours, so the result is "12:34:56".
        secs = timestamp % 60;
        mins = (int) (timestamp/60.) % 60;
        hours = (int) (timestamp/3600.) % 60;
        return String.format("%02d:%02d:%02d", hours, mins, secs);
    }
    public int getMsgCountUplink      () { return uplink_receptions; }
    public int getMsgCountBasicLong   () { return basiclong_receptions; }

    /**
     * data needs at least four bytes because data[0] to data[3] are read directly; shorter arrays
     * throw ArrayIndexOutOfBoundsException.
     */
    public Heartbeat(byte[] data)
    {
        byte1_bit7 = (data[0] >> 7) & 0x1;
        byte1_bit6 = (data[0] >> 6) & 0x1;
        byte1_bit5 = (data[0] >> 5) & 0x1;
        byte1_bit4 = (data[0] >> 4) & 0x1;
        byte1_bit3 = (data[0] >> 3) & 0x1;
        byte1_bit2 = (data[0] >> 2) & 0x1;
        byte1_bit1 = (data[0] >> 1) & 0x1;
        byte1_bit0 = (data[0] >> 0) & 0x1;
        // Bit 7 of data[1] becomes bit 16 of the count (0x80 << 9 = 0x10000). data[3] supplies the
        // high byte and data[2] the low byte of the lower 16 bits.
        timestamp = (((data[1] & 0xFF) & 0x80) << 9) | (data[3] & 0xFF) << 8 | (data[2] & 0xFF);
        // The counters are read relative to the array's end, not at fixed offsets. This one takes
        // the upper five bits of the second-to-last byte and shifts them down, so it ranges from 0
        // to 31.
        uplink_receptions = (data[data.length-2] & 0xFF) & 0xF8;
        uplink_receptions >>= 3;
        // A 10-bit count (0 to 1023) built from the low two bits of the second-to-last byte and
        // the whole last byte. Bit 2 of that byte feeds neither counter.
        basiclong_receptions = (((data[data.length-2] & 0xFF) & 0x3) << 8) | (data[data.length-1] & 0xFF);

    }
}
