/*
 * Writes a message tree as a flat stream of tagged records that DciHessianTokenizer reads back.
 * Each record is one tag byte, then the name as a four-byte length and UTF-8 bytes, then a
 * payload: a type byte and the value for VALUE, or an int count for LIST_START. Nulls become their
 * own tag with no payload. The depth counter tracks open sections so the buffer is flushed each
 * time a top-level message is complete. A null list sets a flag so that its listEnd writes
 * nothing.
 */
package com.dalnetec.scope.serialization.serializer;

import com.dalnetec.scope.HexColor;
import com.dalnetec.scope.Message;
import com.dalnetec.scope.MessageFactory;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.serialization.DciBinaryFormat;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;

/**
 * Writes messages in the compact binary format of {@link DciBinaryFormat}. The output is flushed
 * when the outermost section ends; {@link #flush()} finishes and closes the stream.
 */
public class DciHessianSerializer extends Serializer {
    /**
     * DataOutputStream writes multibyte numbers big-endian; the buffer means bytes reach the
     * caller's stream only on a flush.
     */
    private final DataOutputStream out;
    private final Charset charset;
    private final MessageFactory messageFactory;
    /**
     * Set by listStart for a null list and cleared by the next listEnd, so a null list is written
     * as a single LIST_NULL record with no LIST_END.
     */
    private boolean nullList;
    /** Open sections; the output is flushed when the outermost one ends. */
    private int depth;

    public DciHessianSerializer(OutputStream stream, String name, MessageFactory messageFactory) throws IOException {
        this.out = new DataOutputStream(new BufferedOutputStream(stream));
        // Fixed to UTF-8, which is also the tokenizer's default charset.
        this.charset = Charset.forName("UTF-8");
        this.messageFactory = messageFactory;
    }

    /**
     * The prefix counts encoded bytes, not characters: "é" is written as length 2 followed by two
     * bytes.
     */
    private void writeString(String s) throws IOException {
        byte[] b = s.getBytes(charset);
        out.writeInt(b.length);
        out.write(b);
    }

    /**
     * Every record starts with this tag byte and name, so the reader can match a record by name
     * before looking at its payload.
     */
    private void tag(int tag, String name) throws IOException {
        out.writeByte(tag);
        writeString(name);
    }

    /**
     * Returns true after writing a VALUE_NULL record, so callers skip the type byte and payload.
     */
    private boolean nullValue(String name, Object value) throws IOException {
        if (value == null) {
            tag(DciBinaryFormat.VALUE_NULL, name);
            return true;
        }
        return false;
    }

    private void valueTag(String name, int type) throws IOException {
        tag(DciBinaryFormat.VALUE, name);
        out.writeByte(type);
    }

    @Override
    public void sectionStart(String name) throws IOException {
        tag(DciBinaryFormat.SECTION_START, name);
        depth++;
    }

    @Override
    public void sectionEnd(String name) throws IOException {
        tag(DciBinaryFormat.SECTION_END, name);
        // Clamping to zero keeps an unmatched end from leaving depth negative. Example: start A,
        // start B, end B leaves depth 1 with no flush; end A brings it to 0 and flushes.
        if (--depth <= 0) {
            depth = 0;
            out.flush();
        }
    }

    @Override
    public void nullSection(String name, Message nullObject) throws IOException {
        tag(DciBinaryFormat.SECTION_NULL, name);
        // A null section has no matching end call, so a top-level one flushes here itself.
        if (depth == 0) {
            out.flush();
        }
    }

    @Override
    public boolean listStart(String name, String type, List<?> list, int size, int expectedSize) throws IOException {
        if (list == null) {
            tag(DciBinaryFormat.LIST_NULL, name);
            // Returns true for a null list and false otherwise.
            nullList = true;
            return true;
        }
        tag(DciBinaryFormat.LIST_START, name);
        // The count comes from the size argument, not from list.size().
        out.writeInt(size);
        return false;
    }

    @Override
    public void listEnd(String name) throws IOException {
        if (nullList) {
            nullList = false;
            return;
        }
        tag(DciBinaryFormat.LIST_END, name);
    }

    @Override
    public void element(String name, Byte value) throws IOException {
        if (nullValue(name, value)) return;
        valueTag(name, DciBinaryFormat.T_BYTE);
        out.writeByte(value);
    }

    @Override
    public void element(String name, Short value) throws IOException {
        if (nullValue(name, value)) return;
        valueTag(name, DciBinaryFormat.T_SHORT);
        out.writeShort(value);
    }

    @Override
    public void element(String name, Integer value) throws IOException {
        if (nullValue(name, value)) return;
        valueTag(name, DciBinaryFormat.T_INT);
        out.writeInt(value);
    }

    @Override
    public void element(String name, Long value) throws IOException {
        if (nullValue(name, value)) return;
        valueTag(name, DciBinaryFormat.T_LONG);
        out.writeLong(value);
    }

    @Override
    public void element(String name, Float value) throws IOException {
        if (nullValue(name, value)) return;
        valueTag(name, DciBinaryFormat.T_FLOAT);
        out.writeFloat(value);
    }

    @Override
    public void element(String name, Double value) throws IOException {
        if (nullValue(name, value)) return;
        valueTag(name, DciBinaryFormat.T_DOUBLE);
        out.writeDouble(value);
    }

    @Override
    public void element(String name, Boolean value) throws IOException {
        if (nullValue(name, value)) return;
        valueTag(name, DciBinaryFormat.T_BOOLEAN);
        out.writeBoolean(value);
    }

    @Override
    public void element(String name, String value) throws IOException {
        if (nullValue(name, value)) return;
        valueTag(name, DciBinaryFormat.T_STRING);
        writeString(value);
    }

    @Override
    public void element(String name, byte[] value) throws IOException {
        if (nullValue(name, value)) return;
        valueTag(name, DciBinaryFormat.T_BYTES);
        out.writeInt(value.length);
        out.write(value);
    }

    @Override
    public void element(String name, HexColor value) throws IOException {
        // The null test uses value.getValue() only when value is non-null. A colour is written as
        // its int, for example 0x00FF00FF, which takes four bytes.
        if (nullValue(name, value == null ? null : value.getValue())) return;
        valueTag(name, DciBinaryFormat.T_COLOR);
        out.writeInt(value.getValue());
    }

    @Override
    public void element(String name, Date value) throws IOException {
        if (nullValue(name, value)) return;
        valueTag(name, DciBinaryFormat.T_DATE);
        // Stored as milliseconds since 1970 in eight bytes.
        out.writeLong(value.getTime());
    }

    @Override
    public void flush() throws IOException {
        out.flush();
        // Closing also closes the wrapped stream, so nothing can be written after this.
        out.close();
    }
}
