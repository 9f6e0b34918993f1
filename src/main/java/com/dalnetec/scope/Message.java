package com.dalnetec.scope;

import java.io.IOException;

/**
 * A message of the scope protocol: a named section of elements, lists and nested messages.
 * Subclasses write their fields in {@link #serialize} and read them back in the same order in
 * {@link #deserialize}; the defaults here write and read an empty section.
 */
public class Message {
    private final String mName;
    private final String mType;
    private String mVendorId;

    public Message(String name) {
        this(name, null);
    }

    public Message(String name, String type) {
        this.mName = name;
        this.mType = type;
    }

    /** The name the message is written under by default. */
    public String getName() {
        return mName;
    }

    /** The type string given when made (named so as not to clash with a message's own "type" field). */
    public String getMessageType() {
        return mType;
    }

    public String getVendorId() {
        return mVendorId;
    }

    public void setVendorId(String vendorId) {
        this.mVendorId = vendorId;
    }

    /** Writes the message under its own name and finishes the output. */
    public void serialize(Serializer ser) throws IOException, SerializerException {
        serialize(ser, getName());
        ser.flush();
    }

    /** Reads the message from a section under its own name. */
    public boolean deserialize(Tokenizer tok) throws IOException, TokenizerException {
        return deserialize(tok, getName());
    }

    public void serialize(Serializer ser, String name) throws IOException, SerializerException {
        ser.sectionStart(name);
        ser.sectionEnd(name);
    }

    /** Reads the section; false when it is absent or null. */
    public boolean deserialize(Tokenizer tok, String name) throws IOException, TokenizerException {
        boolean present = tok.expectSectionStart(name).getSize() != null;
        tok.expectSectionEnd(name);
        return present;
    }
}
