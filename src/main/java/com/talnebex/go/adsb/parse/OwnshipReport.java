/*
 * Decodes one position report from a byte array into an identity, a position, altitude, status
 * bits, accuracy codes, velocities, track, a category, an eight-character callsign and an optional
 * emergency code. The constructor parses everything in one pass. Its longFormat flag switches
 * latitude, longitude, pressure altitude and horizontal velocity between little-endian layouts and
 * big-endian, nibble-packed layouts; the other fields sit at the same offsets in both. Raw codes
 * are stored as read, and the getters turn them into scaled numbers, Integer.MIN_VALUE/MAX_VALUE
 * sentinels or text labels. The helpers toHex and twosComp24ToSigned serve only the long-format
 * coordinate path.
 */
package com.talnebex.go.adsb.parse;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OwnshipReport {
    /**
     * Degrees per unit of a signed 24-bit coordinate: 180/2^23 ≈ 0.0000214577, so raw 0x400000
     * (4194304) gives 90.0. DEG_PER_SC24 holds the same value for the long-format path.
     */
    final double COORD_RES = 180 / Math.pow(2, 23);
    final double DEG_PER_SC24 = 180 / Math.pow(2, 23);
    /**
     * Degrees per unit of an 8-bit track value: 360/256 = 1.40625, so raw 64 gives 90.0.
     */
    final double DEG_RES = 360 / Math.pow(2, 8);
    private boolean traffic_alert_status;
    private int address_type;
    private int participant_address;
    private double latitude_deg;
    private double longitude_deg;
    private int press_altitude;
    /**
     * Low nibble of data[11]. The constructor derives the airborne, extrapolation and
     * heading/track flags from it.
     */
    private int misc_indicators;
    private boolean is_airborne;
    private boolean is_onground;
    private boolean msg_extrapolated;
    private boolean msg_updated;
    private boolean heading_is_true;
    private boolean heading_is_mag;
    private boolean track_true;
    private boolean track_invalid;
    private int nic;
    private int nacp;
    private int h_velocity;
    private int v_velocity;
    private double track_heading;
    private int emitter_category;
    private String callsign;
    private int emergency_pcode;


    public boolean isTrafficAlertStatus()
    {
        return traffic_alert_status;
    }

    /**
     * Labels the low nibble of data[0]. Codes 6 to 15 and any other value give "N/A".
     */
    public String getAddressType()
    {
        switch (address_type) {
            case 0:
                return "ADS-B with ICAO address";
            case 1:
                return "ADS-B with Self-assigned address";
            case 2:
                return "TIS-B with ICAO address";
            case 3:
                return "TIS-B with track file ID";
            case 4:
                return "Surface vehicle";
            case 5:
                return "Ground Station Beacon";
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return "N/A";
        }
        return "N/A";
    }

    public int getParticipantAddress()
    {
        return participant_address;
    }

    public double getLatitude() {
        return latitude_deg;
    }

    public double getLongitude() {
        return longitude_deg;
    }

    /**
     * The raw value is 12 bits. 0xFFF returns Integer.MIN_VALUE and 0xFFE returns
     * Integer.MAX_VALUE. Any other value is scaled by 25 with an offset of -1000, so raw 200 gives
     * 4000.
     */
    public int getPressureAltitude()
    {
        if (press_altitude >= 0xFFF)
            return Integer.MIN_VALUE;
        else if (press_altitude >= 0xFFE)
            return Integer.MAX_VALUE;
        return press_altitude * 25 - 1000;
    }

    public boolean isAirborne()
    {
        return is_airborne;
    }

    public boolean isOnGround()
    {
        return is_onground;
    }

    public boolean isMsgExtrapolated()
    {
        return msg_extrapolated;
    }

    public boolean isMsgUpdated()
    {
        return msg_updated;
    }

    public boolean isHeadingTrue()
    {
        return heading_is_true;
    }

    public boolean isHeadingMagnetic()
    {
        return heading_is_mag;
    }

    public boolean isTrueTrack()
    {
        return track_true;
    }

    public boolean isTrackInvalid()
    {
        return track_invalid;
    }

    public int getNIC()
    {
        return nic;
    }

    /**
     * Labels the high nibble of data[12]. Codes 12 to 15 give "N/A".
     */
    public String getNICString()
    {
        switch(nic){
            case 0:
                return "Unknown";
            case 1:
                return "<20.0 nm";
            case 2:
                return "<8.0 nm";
            case 3:
                return "<4.0 nm";
            case 4:
                return "<2.0 nm";
            case 5:
                return "<1.0 nm";
            case 6:
                return "<0.6 nm";
            case 7:
                return "<0.2 nm";
            case 8:
                return "<0.1 nm";
            case 9:
                return "<75 m and VPL <112 m";
            case 10:
                return "<25 m and VPL <37.5 m";
            case 11:
                return "<7.5 m and VPL <11 m";
            case 12:
            case 13:
            case 14:
            case 15:
                return "N/A";
            default:
                return "N/A";
        }
    }

    public int getNACp()
    {
        return nacp;
    }

    /**
     * Labels the low nibble of data[12]. Codes 3 and 4 share one label, and 12 to 15 give "N/A".
     */
    public String getNACpString()
    {
        switch(nacp){
            case 0:
                return "Unknown";
            case 1:
                return "<10.0 nm";
            case 2:
                return "<4.0 nm";
            case 3:
            case 4:
                return "<2.0 nm";
            case 5:
                return "<0.5 nm";
            case 6:
                return "<0.3 nm";
            case 7:
                return "<0.1 nm";
            case 8:
                return "<0.05 nm";
            case 9:
                return "<30 m and VFOM <45 m";
            case 10:
                return "<10 m and VFOM <15 m";
            case 11:
                return "<3 m and VFOM <4 m";
            case 12:
            case 13:
            case 14:
            case 15:
                return "N/A";
            default:
                return "N/A";
        }
    }

    /**
     * The raw value is 12 bits. 4095 maps to Integer.MIN_VALUE and 4094 to Integer.MAX_VALUE;
     * other values are returned unscaled.
     */
    public int getHorizontalVelocity()
    {
        if (h_velocity == 4095){
            return Integer.MIN_VALUE;
        }
        else if ( h_velocity == 4094) {
            return Integer.MAX_VALUE;
        }
        return h_velocity;
    }

    /**
     * The constructor has already replaced out-of-band codes with Integer.MAX_VALUE or
     * Integer.MIN_VALUE, so those pass through unscaled. Other values are signed and multiplied by
     * 64, so stored 10 gives 640 and stored -1 gives -64.
     */
    public int getVerticalVelocity()
    {
        if (v_velocity == Integer.MAX_VALUE) {
            return v_velocity;
        }
        else if (v_velocity == Integer.MIN_VALUE){
          return v_velocity;
        }

        return v_velocity * 64;
    }

    public double getTrackHeading()
    {
        return track_heading;
    }

    /**
     * data[17] is a full byte, so 22 to 255 all fall through to "N/A".
     */
    public String getEmitterCategory()
    {
        switch (emitter_category)
        {
            case 0:
                return "No info. available";
            case 1:
                return "Light <15500 lbs";
            case 2:
                return "Small 15500 - 75000 lbs";
            case 3:
                return "Large 75000 - 300000 lbs";
            case 4:
                return "High Vortex Large";
            case 5:
                return "Heavy >300000 lbs";
            case 6:
                return "Highly Maneuverable >5G";
            case 7:
                return "Rotorcraft";
            case 8:
                return "(Unassigned)";
            case 9:
                return "Glider / Sailplane";
            case 10:
                return "Lighter-than-air";
            case 11:
                return "Parachutist / Sky diver";
            case 12:
                return "Ultra light / Hand glider / Paraglider";
            case 13:
                return "(Unassigned)";
            case 14:
                return "Unmanned Aerial Vehicle";
            case 15:
                return "Space / Transatmospheric";
            case 16:
                return "(Unassigned)";
            case 17:
                return "Surface vehicle (Emergency)";
            case 18:
                return "Surface vehicle (Service)";
            case 19:
                return "Point obstacle / Tethered balloons";
            case 20:
                return "Cluster Obstacle";
            case 21:
                return "Line Obstacle";
        }

        if (emitter_category >= 22 && emitter_category <= 39) {
            return "N/A";
        }

        return "N/A";
    }

    /**
     * Eight characters taken byte for byte, with any padding kept as received.
     */
    public String getCallsign()
    {
        return callsign;
    }

    /**
     * Returns "No Emergency" when the array had no 27th byte, because the field then stays 0.
     */
    public String getEmergency_pcode()
    {
        switch(emergency_pcode) {
            case 0:
                return "No Emergency";
            case 1:
                return "General Emergency";
            case 2:
                return "Medical Emergency";
            case 3:
                return "Minimum Fuel";
            case 4:
                return "No Communication";
            case 5:
                return "Unlawful Interference";
            case 6:
                return "Downed Aircraft";
        }

        if (emergency_pcode >= 7 && emergency_pcode <= 15) {
            return "N/A";
        }

        return "N/A";
    }

    /**
     * data needs at least 26 bytes because data[25] is read unconditionally; shorter arrays throw
     * ArrayIndexOutOfBoundsException.
     */
    public OwnshipReport(byte[] data, boolean longFormat)
    {
        boolean _LONG_FORMAT = longFormat;

        // Any nonzero value in the high nibble of data[0] counts as an alert.
        traffic_alert_status = ((((data[0]&0xFF)& 0xF0) >> 4) != 0);
        address_type = (((data[0]&0xFF)&0xF));
        // A 24-bit big-endian value from data[1] to data[3], so it is never negative.
        participant_address = ((data[1]&0xFF)<<16 | (data[2]&0xFF)<<8 | data[3]&0xFF);

        long l=0;
        if (_LONG_FORMAT == true){
            // In long format, data[6] is the most significant latitude byte, so the bytes are
            // written in reverse to give toHex big-endian order. For example, data[4..6] = 00 00
            // C0 gives 0xC00000, which is sign-extended to -4194304, or -90.0 degrees.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(data[6]);
            out.write(data[5]);
            out.write(data[4]);
            l=twosComp24ToSigned(toHex(out.toByteArray()));
            latitude_deg = l * DEG_PER_SC24;

            // The same reversal for longitude, with data[9] as the most significant byte.
            out = new ByteArrayOutputStream();
            out.write(data[9]);
            out.write(data[8]);
            out.write(data[7]);
            l=twosComp24ToSigned(toHex(out.toByteArray()));
            longitude_deg = l * DEG_PER_SC24;
        }
        else{
            // Short format is big-endian in data[4..6]. When bit 23 is set, the upper 40 bits are
            // filled with ones to make the value negative, so 0x800000 becomes -8388608, or -180.0
            // degrees.
            l = (data[4]&0xFF)<<16 |(data[5]&0xFF)<<8 | data[6]&0xFF;
            if ((l & 0x800000) != 0) {
                l = l | 0xFFFFFFFFFF000000L;
            }
            else{
                // Bit 23 is clear here and the upper bits are already zero, so the mask leaves the
                // value unchanged.
                l &= (1 << 23) - 1;
            }
            latitude_deg = l * COORD_RES;

            l = (data[7]&0xFF)<<16 |(data[8]&0xFF)<<8 | data[9]&0xFF;
            if ((l & 0x800000) != 0) {
                // The int literal 0xFF000000 is negative, so widening it to long gives
                // 0xFFFFFFFFFF000000 and the result matches the latitude branch.
                l = l | 0xFF000000;
            }
            else{
                l &= (1 << 23) - 1;
            }
            longitude_deg = l * COORD_RES;
        }

        if (_LONG_FORMAT) {
            // Long format takes data[10] as the low byte and data[11] as the high byte and keeps
            // 12 bits, so only the low nibble of data[11] contributes.
            long b = (long) ByteBuffer.wrap(new byte[]{data[10], data[11]}).order(ByteOrder.LITTLE_ENDIAN).getShort();
            press_altitude = (int) (b & 0xFFF);
        }
            else{
            // Short format packs the 12 bits as all of data[10] followed by the high nibble of
            // data[11]. For example, 0x0C and 0x8_ give 0x0C8, which is 200.
            press_altitude = ((data[10]&0xFF)<<4 | (((data[11]&0xFF)&0xF0) >> 4));
        }

        // The status bits come from the low nibble of data[11] in both formats.
        misc_indicators = (data[11]&0xFF)&0xF;

        // Bit 3 set means airborne. The on-ground flag is always its inverse, just as the updated
        // flag is the inverse of the extrapolated flag.
        is_airborne = ((misc_indicators & 0x8) != 0);
        is_onground = !is_airborne;

        msg_extrapolated = ((misc_indicators & 0x4) != 0);
        msg_updated = !msg_extrapolated;

        // Bits 1-0 select one of four cases: 11 is true heading, 10 is magnetic heading, 01 is
        // true track and 00 is track invalid. Exactly one of the four flags ends up true.
        heading_is_true = ((misc_indicators  & 0x3) == 0x3);
        heading_is_mag = (((misc_indicators & 0x2) != 0)  && ((misc_indicators & 0x1) == 0));
        track_true = (((misc_indicators & 0x2) == 0)  && ((misc_indicators & 0x1) != 0));
        track_invalid = (((misc_indicators & 0x2) == 0) && ((misc_indicators & 0x1) == 0));

        // Both accuracy codes come from data[12]: NIC from the high nibble and NACp from the low
        // nibble.
        nic = (((data[12]&0xFF) & 0xF0) >> 4);
        nacp = ((data[12]&0xFF)&0xF);
        if (_LONG_FORMAT) {
            // In long format, the low nibble of data[14] gives the top 4 bits and data[13] the low
            // 8. For example, data[14] = 0x01 and data[13] = 0x2C give 0x12C, which is 300.
            h_velocity = (data[14]&0xF);
            h_velocity<<=8;
            h_velocity |= (data[13]&0xFF);
        }
            else {
            // In short format, data[13] gives the top 8 bits and the high nibble of data[14] the
            // low 4, so this field and vertical velocity share data[14].
            h_velocity = ((data[13]&0xFF) << 4 | (((data[14]&0xFF)&0xF0) >> 4));
        }

        // Vertical velocity is the low nibble of data[14] plus all of data[15], a 12-bit value
        // from 0 to 4095, in both formats.
        int barFoo = (((data[14]&0xFF)&0xF)<<8 | (data[15]&0xFF));
        v_velocity = barFoo;
        // 2048 becomes Integer.MAX_VALUE, and 511-2047 and 2049-3585 become Integer.MIN_VALUE.
        // Only 0-510 stay positive. Values 3586-4095 have bit 11 set and end up as -510 to -1.
        if (barFoo == 2048) {
            v_velocity  = Integer.MAX_VALUE;
        }
        else if ( (barFoo >= 511 && barFoo <=2047) || (barFoo >=2049 && barFoo <= 3585)) {
            v_velocity = Integer.MIN_VALUE;
        }
        else if ((barFoo & 0x800) != 0) {
            // sign-extend the 12-bit two's complement value
            v_velocity |= 0xFFFFF000;
        }

        // The track byte times 1.40625 gives 0 to 358.59375 degrees.
        track_heading = (data[16]&0xFF) * DEG_RES;

        emitter_category = (data[17]&0xFF);

        // Callsign bytes come from data[18] to data[25]. Each value from 0 to 255 is cast straight
        // to a char, with no charset decoding.
        int[] fleep = {(data[18]&0xFF), (data[19]&0xFF), (data[20]&0xFF), (data[21]&0xFF), (data[22]&0xFF),
                (data[23]&0xFF), (data[24]&0xFF), (data[25]&0xFF)};

        String tmp = "";
        for(int i=0; i<fleep.length;i++)
            tmp+=((char)fleep[i]);
        callsign = tmp;

        // The emergency code exists only when there is a 27th byte; it is the high nibble of
        // data[26].
        if (data.length > 26){
            emergency_pcode = (((data[26]&0xFF) & 0xF0) >> 4);
        }
    }

    /**
     * Reads the bytes, most significant first, as one unsigned number.
     */
    private long toHex(byte[] bytes){
        // Each byte becomes two uppercase hex digits; a negative byte such as -128 becomes "80",
        // with no sign. The joined digits are then parsed in base 16, so C0 00 00 gives 12582912.
        StringBuilder sb = new StringBuilder();

        for ( byte b : bytes) {
            sb.append(String.format("%02X ", b));
        }

        // strip the separating spaces
        String toHexStr = sb.toString().replace(" ","");

        return new BigInteger(toHexStr, 16).longValue();
    }

    /**
     * Treats the low 24 bits as two's complement. If bit 23 (mask 0x800000) is set, bits 24 to 63
     * are filled with ones, so 0xFFFFFF becomes -1. Otherwise the value is returned unchanged.
     */
    private long twosComp24ToSigned(long hex){
        long mask = 1 << (24 - 1);
        long toSign = hex &  (mask);
        boolean turn_minus = ((toSign) != 0);
        if (turn_minus){
            hex = hex | 0xFFFFFFFFFF000000L;
        }

        return hex;
    }
}
