package com.dalnetec.scope;

import java.io.IOException;

/**
 * A request to or response from a server: the section holds the message's format part, written
 * by {@link #serializeFmt} and read by {@link #deserializeFmt}.
 */
public abstract class ServerMessage extends Message {
    private MessageKey mAliasKey;

    protected ServerMessage(String name) {
        super(name);
    }

    protected ServerMessage(String name, String type) {
        super(name, type);
    }

    /** The key the message was asked for when that key is an alias (else null). */
    public void _setAliasKey(MessageKey aliasKey) {
        this.mAliasKey = aliasKey;
    }

    public MessageKey _getAliasKey() {
        return mAliasKey;
    }

    public void serializeFmt(Serializer ser) throws IOException, SerializerException {
    }

    public boolean deserializeFmt(Tokenizer tok) throws IOException, TokenizerException {
        return true;
    }

    public void clearFmt() {
    }

    @Override
    public void serialize(Serializer ser, String name) throws IOException, SerializerException {
        ser.sectionStart(name);
        serializeFmt(ser);
        ser.sectionEnd(name);
    }

    @Override
    public boolean deserialize(Tokenizer tok, String name) throws IOException, TokenizerException {
        boolean result = false;
        if (tok.expectSectionStart(name).getSize() != null) {
            result = deserializeFmt(tok);
        } else {
            clearFmt();
        }
        tok.expectSectionEnd(name);
        return result;
    }
}
