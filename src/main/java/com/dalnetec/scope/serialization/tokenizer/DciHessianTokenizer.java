/*
 * Reads the tagged record stream written by DciHessianSerializer. peek decodes one record into a
 * Token and caches it; take consumes the cached token only when both its name and tag match what
 * the caller asks for. Otherwise the token stays cached for the next expect call, and the element
 * counts as absent, so the caller's current value is kept. Section and list starts report presence
 * through their Record: a non-null size means present.
 */
package com.dalnetec.scope.serialization.tokenizer;

import com.dalnetec.scope.HexColor;
import com.dalnetec.scope.MessageFactory;
import com.dalnetec.scope.Record;
import com.dalnetec.scope.TokenizerException;
import com.dalnetec.scope.serialization.DciBinaryFormat;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * Reads messages in the compact binary format of {@link DciBinaryFormat}. One token is looked
 * ahead: a token whose name differs from the one asked for counts as absent and stays unread.
 */
public class DciHessianTokenizer extends AbstractTokenizer {

    /**
     * type and value are filled only for VALUE records, and count only for LIST_START.
     */
    private static final class Token {
        int tag;
        String name;
        int type;
        Object value;
        int count;
    }

    private final DataInputStream in;
    private final Charset charset;
    /**
     * One-token lookahead. take clears it, which is the only way a token is consumed.
     */
    private Token peeked;

    public DciHessianTokenizer(InputStream stream, String charset, MessageFactory messageFactory) {
        super(messageFactory);
        // An already buffered stream is used as is, to avoid a second buffer.
        this.in = new DataInputStream(stream instanceof BufferedInputStream ? stream : new BufferedInputStream(stream));
        this.charset = Charset.forName(charset == null ? "UTF-8" : charset);
    }

    private String readString() throws IOException {
        int len = in.readInt();
        // The length is checked before allocating, so a corrupt length fails here rather than in
        // new byte[].
        if (len < 0) {
            throw new IOException("Negative string length");
        }
        byte[] b = new byte[len];
        in.readFully(b);
        return new String(b, charset);
    }

    private Token peek() throws IOException, TokenizerException {
        if (peeked != null) {
            return peeked;
        }
        Token t = new Token();
        try {
            // End of stream at a tag byte is a normal end and yields null. End of stream inside a
            // record propagates EOFException.
            t.tag = in.readUnsignedByte();
        } catch (EOFException e) {
            return null;
        }
        t.name = readString();
        // The tag decides how much payload follows the name; this must match what the serializer
        // writes for each tag.
        switch (t.tag) {
            case DciBinaryFormat.LIST_START:
                t.count = in.readInt();
                break;
            case DciBinaryFormat.VALUE:
                t.type = in.readUnsignedByte();
                t.value = readValue(t.type);
                break;
            case DciBinaryFormat.SECTION_START:
            case DciBinaryFormat.SECTION_NULL:
            case DciBinaryFormat.SECTION_END:
            case DciBinaryFormat.LIST_NULL:
            case DciBinaryFormat.LIST_END:
            case DciBinaryFormat.VALUE_NULL:
                break;
            default:
                // With an unknown tag the record's length cannot be known, so reading stops.
                throw new TokenizerException("Unknown token " + t.tag);
        }
        peeked = t;
        return t;
    }

    private Object readValue(int type) throws IOException, TokenizerException {
        switch (type) {
            case DciBinaryFormat.T_BYTE: return in.readByte();
            case DciBinaryFormat.T_SHORT: return in.readShort();
            case DciBinaryFormat.T_INT: return in.readInt();
            case DciBinaryFormat.T_LONG: return in.readLong();
            case DciBinaryFormat.T_FLOAT: return in.readFloat();
            case DciBinaryFormat.T_DOUBLE: return in.readDouble();
            case DciBinaryFormat.T_BOOLEAN: return in.readBoolean();
            case DciBinaryFormat.T_STRING: return readString();
            case DciBinaryFormat.T_BYTES: {
                // The array length is read from the stream as an int.
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return b;
            }
            case DciBinaryFormat.T_COLOR: return new HexColor(in.readInt());
            case DciBinaryFormat.T_DATE: return new Date(in.readLong());
            default: throw new TokenizerException("Unknown value type " + type);
        }
    }

    /** Consumes and returns the next token when it has one of the tags and the name. */
    private Token take(String name, int... tags) throws IOException, TokenizerException {
        Token t = peek();
        // The cached token survives a mismatch, so the next expect call with the right name still
        // finds it.
        if (t == null || !t.name.equals(name)) {
            return null;
        }
        for (int tag : tags) {
            if (t.tag == tag) {
                peeked = null;
                return t;
            }
        }
        return null;
    }

    /**
     * A distinct marker is needed because null already means a value written as null.
     */
    private static final Object ABSENT = new Object();

    private Object value(String name) throws IOException, TokenizerException {
        Token t = take(name, DciBinaryFormat.VALUE, DciBinaryFormat.VALUE_NULL);
        if (t == null) {
            return ABSENT;
        }
        return t.tag == DciBinaryFormat.VALUE_NULL ? null : t.value;
    }

    @SuppressWarnings("unchecked")
    private <T> T typed(String name, Class<T> type, T current) throws IOException, TokenizerException {
        Object v = value(name);
        if (v == ABSENT) {
            return current;
        }
        // The record is already consumed when this throws. Example: an INT record read through the
        // Long overload fails, because Integer is not a Long.
        if (v != null && !type.isInstance(v)) {
            throw new TokenizerException("Element " + name + " is a " + v.getClass().getSimpleName() + ", not a " + type.getSimpleName());
        }
        return (T) v;
    }

    @Override
    public Record expectSectionStart(String name) throws IOException, TokenizerException {
        Token t = take(name, DciBinaryFormat.SECTION_START, DciBinaryFormat.SECTION_NULL);
        // A present section gets a size of 0, not a child count. An absent or null section gets a
        // null size. Either way a mismatched token stays unread.
        return new Record(t != null && t.tag == DciBinaryFormat.SECTION_START ? Integer.valueOf(0) : null);
    }

    @Override
    public void expectSectionEnd(String name) throws IOException, TokenizerException {
        // after an absent or null section there is no end token
        take(name, DciBinaryFormat.SECTION_END);
    }

    @Override
    public Record expectListStart(String name, String type, int size) throws IOException, TokenizerException {
        Token t = take(name, DciBinaryFormat.LIST_START, DciBinaryFormat.LIST_NULL);
        // Unlike sections, an absent or null list yields null rather than a Record with a null
        // size. A present list's size is the count written by the serializer.
        return t != null && t.tag == DciBinaryFormat.LIST_START ? new Record(t.count) : null;
    }

    @Override
    public boolean isListComplete() throws IOException, TokenizerException {
        Token t = peek();
        // End of stream, a list end or a section end all stop the list, so items are read until
        // the enclosing structure closes.
        return t == null || t.tag == DciBinaryFormat.LIST_END || t.tag == DciBinaryFormat.SECTION_END;
    }

    @Override
    public void expectListEnd(String name) throws IOException, TokenizerException {
        // A null list has no LIST_END record, so take finds nothing to consume here.
        take(name, DciBinaryFormat.LIST_END);
    }

    @Override
    public Byte expectElement(String name, boolean last, Byte value) throws IOException, TokenizerException {
        return typed(name, Byte.class, value);
    }

    @Override
    public Short expectElement(String name, boolean last, Short value) throws IOException, TokenizerException {
        return typed(name, Short.class, value);
    }

    @Override
    public Integer expectElement(String name, boolean last, Integer value) throws IOException, TokenizerException {
        return typed(name, Integer.class, value);
    }

    @Override
    public Long expectElement(String name, boolean last, Long value) throws IOException, TokenizerException {
        return typed(name, Long.class, value);
    }

    @Override
    public Float expectElement(String name, boolean last, Float value) throws IOException, TokenizerException {
        return typed(name, Float.class, value);
    }

    @Override
    public Double expectElement(String name, boolean last, Double value) throws IOException, TokenizerException {
        return typed(name, Double.class, value);
    }

    @Override
    public Boolean expectElement(String name, boolean last, Boolean value) throws IOException, TokenizerException {
        return typed(name, Boolean.class, value);
    }

    @Override
    public String expectElement(String name, boolean last, String value) throws IOException, TokenizerException {
        return typed(name, String.class, value);
    }

    @Override
    public byte[] expectElement(String name, boolean last, byte[] value) throws IOException, TokenizerException {
        return typed(name, byte[].class, value);
    }

    @Override
    public HexColor expectElement(String name, boolean last, HexColor value) throws IOException, TokenizerException {
        return typed(name, HexColor.class, value);
    }

    @Override
    public Date expectElement(String name, boolean last, Date value) throws IOException, TokenizerException {
        return typed(name, Date.class, value);
    }
}
