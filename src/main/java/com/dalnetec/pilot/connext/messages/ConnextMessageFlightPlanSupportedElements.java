/*
 * Converts a 10-byte little-endian body to and from two enum sets and a length limit. setSupported
 * or deserializeMessageFromBuffer fill the fields, and serializeMessage ORs each set's masks back
 * into two integers. getElements and getWaypoints return the live sets, not copies, so a caller
 * that changes them changes what the next serializeMessage writes.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.gdl39.LittleEndianDataInputStream;
import com.dalnetec.pilot.connext.types.CxpIdType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumSet;
import java.util.Set;

/**
 * What flight plan content a side can take, little-endian: u32 element mask, u32 waypoint type
 * mask, u16 most waypoints in a plan.
 */
public class ConnextMessageFlightPlanSupportedElements extends ConnextMessageBaseMemory {

    /**
     * Each constant owns one bit of the element mask. On read, a set bit that no constant carries
     * is dropped.
     */
    public enum SupportedElement {
        MASK_SUP_DEPARTURE(0x01),
        MASK_SUP_ARRIVAL(0x02),
        MASK_SUP_APPROACH(0x04),
        MASK_SUP_AIRWAY_DOT_NOTATION(0x08);

        public final int mask;

        SupportedElement(int mask) {
            this.mask = mask;
        }
    }

    public enum SupportedWaypoint {
        MASK_SUP_WPT_TYPE_LAT_LON_USER(0x01),
        MASK_SUP_WPT_TYPE_PB_PB_FMT(0x02),
        MASK_SUP_WPT_TYPE_PDB_FMT(0x04);

        public final int mask;

        SupportedWaypoint(int mask) {
            this.mask = mask;
        }
    }

    private Set<SupportedElement> elements = EnumSet.noneOf(SupportedElement.class);
    private Set<SupportedWaypoint> waypoints = EnumSet.noneOf(SupportedWaypoint.class);
    private int maxFplLength;

    public ConnextMessageFlightPlanSupportedElements() {
        super(CxpIdType.CXP_ID_FLIGHT_PLAN_SUPPORTED_ELEMENTS, 10);
    }

    public Set<SupportedElement> getElements() {
        return elements;
    }

    public Set<SupportedWaypoint> getWaypoints() {
        return waypoints;
    }

    public int getMaxFplLength() {
        return maxFplLength;
    }

    /**
     * Both sets are copied into fresh EnumSets, so later changes to the caller's sets do not reach
     * this message. An empty set serializes as a zero mask.
     */
    public void setSupported(Set<SupportedElement> elements, Set<SupportedWaypoint> waypoints, int maxFplLength) {
        this.elements = EnumSet.noneOf(SupportedElement.class);
        this.elements.addAll(elements);
        this.waypoints = EnumSet.noneOf(SupportedWaypoint.class);
        this.waypoints.addAll(waypoints);
        this.maxFplLength = maxFplLength;
    }

    @Override
    protected byte[] serializeMessage() {
        int e = 0;
        for (SupportedElement s : elements) {
            e |= s.mask;
        }
        int w = 0;
        for (SupportedWaypoint s : waypoints) {
            w |= s.mask;
        }
        // The body is 4 + 4 + 2 = 10 bytes. The cast keeps only the low 16 bits of maxFplLength,
        // so 70000 goes out as 4464.
        return ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).putInt(e).putInt(w).putShort((short) maxFplLength).array();
    }

    @Override
    protected void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException {
        LittleEndianDataInputStream in = new LittleEndianDataInputStream(msgBuf);
        // Both masks are read as unsigned 32-bit values before the length. For example, e = 0x05
        // yields MASK_SUP_DEPARTURE and MASK_SUP_APPROACH.
        long e = in.readUnsignedInt();
        long w = in.readUnsignedInt();
        // The length is unsigned, so it ranges from 0 to 65535.
        maxFplLength = in.readUnsignedShort();
        // Both sets are rebuilt from nothing, so flags from an earlier parse do not linger.
        elements = EnumSet.noneOf(SupportedElement.class);
        for (SupportedElement s : SupportedElement.values()) {
            if ((e & s.mask) != 0) {
                elements.add(s);
            }
        }
        waypoints = EnumSet.noneOf(SupportedWaypoint.class);
        for (SupportedWaypoint s : SupportedWaypoint.values()) {
            if ((w & s.mask) != 0) {
                waypoints.add(s);
            }
        }
    }
}
