/*
 * Holds the six transport limits and timeouts of a link and flattens them into a short array for
 * the native side.
 */
package com.dalnetec.pilot.connext;

/**
 * Transport settings of a Connext link, handed to the native state as six shorts in the order of
 * the full constructor.
 */
public class ConnextTransportConfig {
    /**
     * Each byte field holds a value from -128 to 127; the short fields hold values from -32768 to
     * 32767.
     */
    public final byte max_packets_out;
    public final byte max_packets_retry;
    public final byte max_cumulative_ack;
    public final short max_packet_size;
    public final short timeout_retry;
    public final short timeout_cumulative_ack;

    /**
     * The default settings, which every product id shares.
     */
    public ConnextTransportConfig(Integer cxpId) {
        this((byte) 16, (byte) 3, (byte) 8, (short) 1024, (short) 1500, (short) 150);
    }

    public ConnextTransportConfig(byte max_packets_out, byte max_packets_retry, byte max_cumulative_ack,
                                  short max_packet_size, short timeout_retry, short timeout_cumulative_ack) {
        this.max_packets_out = max_packets_out;
        this.max_packets_retry = max_packets_retry;
        this.max_cumulative_ack = max_cumulative_ack;
        this.max_packet_size = max_packet_size;
        this.timeout_retry = timeout_retry;
        this.timeout_cumulative_ack = timeout_cumulative_ack;
    }

    public short[] toArray() {
        // The byte fields widen to short with their sign. A byte set from 16 arrives as 16, but
        // one cast from 200 would arrive as -56. The default config yields {16, 3, 8, 1024, 1500,
        // 150}.
        return new short[] {max_packets_out, max_packets_retry, max_cumulative_ack, max_packet_size, timeout_retry, timeout_cumulative_ack};
    }

    @Override
    public String toString() {
        return "ConnextTransportConfig[out=" + max_packets_out + ", retry=" + max_packets_retry + ", cumAck=" + max_cumulative_ack
                + ", size=" + max_packet_size + ", tRetry=" + timeout_retry + ", tCumAck=" + timeout_cumulative_ack + "]";
    }
}
