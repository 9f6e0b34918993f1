/*
 * Writes the set of offered CxpIdType values as a count-prefixed id list and parses such a list
 * back, keeping only ids the enum knows. setIds copies the caller's set and getIds hands out a
 * read-only view. The set therefore changes only through setIds or a completed parse.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.gdl39.LittleEndianDataInputStream;
import com.dalnetec.pilot.connext.types.CxpIdType;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The message types a side offers: u16 count, then that many u32 type ids (little-endian). Ids
 * no CxpIdType carries are skipped.
 */
public class ConnextMessageList extends ConnextMessageBaseMemory {
    private Set<CxpIdType> ids = EnumSet.noneOf(CxpIdType.class);

    public ConnextMessageList() {
        super(CxpIdType.CXP_ID_LIST, 256);
    }

    public Set<CxpIdType> getIds() {
        return Collections.unmodifiableSet(ids);
    }

    public void setIds(Set<CxpIdType> ids) {
        this.ids = EnumSet.noneOf(CxpIdType.class);
        this.ids.addAll(ids);
    }

    @Override
    protected byte[] serializeMessage() {
        // The size is two bytes for the count plus four per id, so three ids give a 14-byte body.
        // EnumSet iterates in enum declaration order, so ids go out in that order.
        ByteBuffer b = ByteBuffer.allocate(2 + 4 * ids.size()).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) ids.size());
        for (CxpIdType id : ids) {
            b.putInt(id.getValue());
        }
        return b.array();
    }

    @Override
    protected void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException {
        LittleEndianDataInputStream in = new LittleEndianDataInputStream(msgBuf);
        // The count is unsigned (0 to 65535). A zero count produces an empty set.
        int count = in.readUnsignedShort();
        Set<CxpIdType> read = EnumSet.noneOf(CxpIdType.class);
        for (int i = 0; i < count; i++) {
            // Before each id, fewer than four bytes reported by available() ends the parse with
            // EOFException. This covers a count larger than the body holds.
            if (in.available() < 4) {
                throw new EOFException("id list too short");
            }
            CxpIdType id = CxpIdType.fromInteger(in.readInt());
            // Ids that map to CXP_ID_UNKNOWN are dropped, and duplicate ids collapse, so the set
            // can end up smaller than count.
            if (id != CxpIdType.CXP_ID_UNKNOWN) {
                read.add(id);
            }
        }
        // The field is replaced only after the whole list parses, so a failure partway through
        // keeps the previous set.
        ids = read;
    }
}
