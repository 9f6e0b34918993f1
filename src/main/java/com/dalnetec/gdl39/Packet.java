package com.dalnetec.gdl39;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * One packet of the GDL 39 link, with its payload as it was before DLE stuffing. A frame on the
 * wire is: DLE, id, size (one byte, or two little-endian bytes when the negotiated payload size
 * exceeds 255), for id 0 the two-byte little-endian extended id (counted in size), the payload,
 * a checksum byte (the two's complement of the sum of the id, size, extended id and payload
 * bytes), then DLE ETX. Every DLE after the first in size, extended id, payload and checksum is doubled.
 */
public class Packet {
    public final int id;
    public final int extId;
    public final byte[] unescapedPayload;

    public Packet(int id, int extId, byte[] unescapedPayload) {
        this.id = id;
        this.extId = extId;
        this.unescapedPayload = unescapedPayload != null ? unescapedPayload : new byte[0];
    }

    public static Packet createPacket(PacketType type, byte[] payload) {
        return new Packet(type.id, type.extId, payload);
    }

    public PacketType getType() {
        return PacketType.from(this);
    }

    /**
     * The ACK names the acknowledged type: its id, or for an extended packet its extended id,
     * as two little-endian bytes.
     */
    public Packet getAck() {
        int acked = id == 0 ? extId : id;
        return createPacket(PacketType.ACK, new byte[] {(byte) acked, (byte) (acked >> 8)});
    }

    /**
     * The framed bytes for a link whose payload size is maxPayloadSize.
     */
    public byte[] toFrame(int maxPayloadSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(unescapedPayload.length * 2 + 10);
        int size = unescapedPayload.length + (id == 0 ? 2 : 0);
        int sum = id;
        out.write(Bits.DLE);
        out.write(id);
        sum += putStuffed(out, size);
        if (maxPayloadSize > 255) {
            sum += putStuffed(out, size >> 8);
        }
        if (id == 0) {
            sum += putStuffed(out, extId);
            sum += putStuffed(out, extId >> 8);
        }
        for (byte b : unescapedPayload) {
            sum += putStuffed(out, b);
        }
        putStuffed(out, -sum);
        out.write(Bits.DLE);
        out.write(Bits.ETX);
        return out.toByteArray();
    }

    private static int putStuffed(ByteArrayOutputStream out, int value) {
        int b = value & 0xFF;
        out.write(b);
        if (Bits.isDle(b)) {
            out.write(b);
        }
        return b;
    }

    @Override
    public String toString() {
        return "Packet[" + getType() + " id=" + id + " extId=" + extId + " payload=" + Arrays.toString(unescapedPayload) + "]";
    }
}
