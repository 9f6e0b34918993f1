package com.dalnetec.gdl39.traffic;

import com.dalnetec.gdl39.LittleEndianDataInputStream;

import java.io.IOException;

/**
 * One traffic target of a traffic state file.
 */
public class TrafficReport {
    /** Bytes of one record. */
    static final int RECORD_SIZE = 29;
    private static final double SEMICIRCLE_TO_DEG = 180.0 / 2147483648.0;

    /** 24-bit ICAO (or anonymous) address. */
    public final long address;
    public final String callSign;
    public final EmitterCategory emitterCategory;
    public final double lat;
    public final double lon;
    public final int pressureAltFt;
    public final float groundSpeedKts;
    public final float trueDirectionDeg;

    public TrafficReport(long address, String callSign, EmitterCategory emitterCategory, double lat, double lon,
                         int pressureAltFt, float groundSpeedKts, float trueDirectionDeg) {
        this.address = address;
        this.callSign = callSign;
        this.emitterCategory = emitterCategory;
        this.lat = lat;
        this.lon = lon;
        this.pressureAltFt = pressureAltFt;
        this.groundSpeedKts = groundSpeedKts;
        this.trueDirectionDeg = trueDirectionDeg;
    }

    /**
     * Record layout, little-endian: u32 address, 8 bytes call sign (ASCII, padded with spaces or
     * NULs), u8 emitter category, s32 latitude and s32 longitude in semicircles (2^31 = 180 deg),
     * s32 pressure altitude in feet, u16 ground speed in knots, u16 true direction in 1/100 deg
     * (RECORD_SIZE bytes).
     */
    static TrafficReport read(LittleEndianDataInputStream in) throws IOException {
        long address = in.readUnsignedInt();
        String callSign = in.readUtf8(8).replace('\0', ' ').trim();
        EmitterCategory category = EmitterCategory.forGccEnumOrdinal(in.readUnsignedByte());
        double lat = in.readInt() * SEMICIRCLE_TO_DEG;
        double lon = in.readInt() * SEMICIRCLE_TO_DEG;
        int alt = in.readInt();
        int speed = in.readUnsignedShort();
        int direction = in.readUnsignedShort();
        return new TrafficReport(address, callSign, category, lat, lon, alt, speed, direction / 100f);
    }
}
