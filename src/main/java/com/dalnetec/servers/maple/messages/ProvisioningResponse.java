package com.dalnetec.servers.maple.messages;

import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import com.dalnetec.servers.zeppelin.messages.Header;

import java.io.IOException;

/**
 * A response of the provisioning service: a "Header" section with the status (statusVal,
 * statusStr), then the response's own format part. The status stays null until a header is read,
 * so an unread response never looks like a success.
 */
public abstract class ProvisioningResponse extends com.dalnetec.scope.Response {
    public Header header = new Header();

    protected ProvisioningResponse(String name) {
        super(name);
        header.statusVal = null;
        header.statusStr = null;
    }

    public Header getHeader() {
        return header;
    }

    @Override
    public void serializeFmt(Serializer ser) throws IOException, SerializerException {
        header.serialize(ser, "Header");
    }

    @Override
    public boolean deserializeFmt(Tokenizer tok) throws IOException, TokenizerException {
        return header.deserialize(tok, "Header");
    }

    @Override
    public void clearFmt() {
        header.statusVal = null;
        header.statusStr = null;
    }
}
