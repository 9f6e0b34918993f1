/*
 * Keeps a small message body in memory. Receiving collects the written bytes in a growable buffer,
 * which deserializeMessage turns into an input stream for the subclass. Sending asks
 * serializeMessage for the whole body once at open and then hands it out in pieces through
 * connextRead.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.connext.types.CxpResultType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A small message kept in memory: incoming bytes collect in a buffer and are deserialized on a
 * clean close; an outgoing message sends what serializeMessage() gives.
 */
public abstract class ConnextMessageBaseMemory extends ConnextMessage {
    private final int bufSize;
    private ByteArrayOutputStream received;
    private byte[] outgoing;
    private int sent;

    /**
     * bufSize is only the initial capacity; the buffer grows past it if more bytes arrive.
     */
    protected ConnextMessageBaseMemory(CxpIdType type, int bufSize) {
        super(type);
        this.bufSize = bufSize;
    }

    @Override
    protected void openOutputStream() {
        received = new ByteArrayOutputStream(bufSize);
    }

    @Override
    protected void openInputStream() {
        outgoing = serializeMessage();
        sent = 0;
        // A receive-only type returns null here, which makes the open fail.
        if (outgoing == null) {
            setIOResult(CxpResultType.CXP_RSLT_ERR);
        }
    }

    /**
     * The bytes of this message for sending; null when this type is receive only.
     */
    protected byte[] serializeMessage() {
        return null;
    }

    @Override
    public CxpResultType connextRead(ByteBuffer bb) {
        if (outgoing == null) {
            return CxpResultType.CXP_RSLT_ERR;
        }
        int n = Math.min(bb.remaining(), outgoing.length - sent);
        bb.put(outgoing, sent, n);
        sent += n;
        // The 100L keeps sent * 100 in long arithmetic. Example: a two-byte body read through
        // one-byte buffers gives 50 with OK, then 100 with END; an empty body gives 100 with END
        // on the first call.
        progress = outgoing.length == 0 ? 100 : (int) (sent * 100L / outgoing.length);
        return sent >= outgoing.length ? CxpResultType.CXP_RSLT_END : CxpResultType.CXP_RSLT_OK;
    }

    @Override
    public CxpResultType connextWrite(byte[] bytes) {
        // Bytes written before openOutputStream, or after deserializeMessage cleared the buffer,
        // get ERR.
        if (received == null) {
            return CxpResultType.CXP_RSLT_ERR;
        }
        received.write(bytes, 0, bytes.length);
        return CxpResultType.CXP_RSLT_OK;
    }

    @Override
    public void deserializeMessage() throws IOException {
        InputStream in = new ByteArrayInputStream(received != null ? received.toByteArray() : new byte[0]);
        // A message never opened for writing deserializes from an empty stream.
        received = null;
        deserializeMessageFromBuffer(in);
    }
}
