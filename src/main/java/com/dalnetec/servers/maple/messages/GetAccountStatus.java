/*
 * The getAccountStatus response carries, after the base response fields, a nested Format section
 * with two optional values. Serializing writes the base fields and then Format, or a null section
 * when format is null. Deserializing reads in the same order and sets format to null when the
 * tokenizer reports the section as absent or null.
 */
package com.dalnetec.servers.maple.messages;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;

/** The provisioning service's getAccountStatus exchange. */
public class GetAccountStatus {

    public static class Format extends Message {
        public Integer accountIdTaggedWithCustomerId = null;
        public Boolean disableInAppPurchases = null;

        public Format() {
            super("Format");
        }

        @Override
        public void serialize(Serializer ser, String name) throws IOException, SerializerException {
            ser.sectionStart(name);
            ser.element("accountIdTaggedWithCustomerId", accountIdTaggedWithCustomerId);
            ser.element("disableInAppPurchases", disableInAppPurchases);
            ser.sectionEnd(name);
        }

        @Override
        public boolean deserialize(Tokenizer tok, String name) throws IOException, TokenizerException {
            boolean result = false;
            // A null size means the section is absent or null; then both fields keep their values
            // and false is returned.
            if (tok.expectSectionStart(name).getSize() != null) {
                result = true;
                accountIdTaggedWithCustomerId = tok.expectElement("accountIdTaggedWithCustomerId", false, accountIdTaggedWithCustomerId);
                disableInAppPurchases = tok.expectElement("disableInAppPurchases", true, disableInAppPurchases);
            }
            // Called even when the section was absent, so the tokenizer pairs every start with an
            // end.
            tok.expectSectionEnd(name);
            return result;
        }
    }

    public static class Response extends ProvisioningResponse {
        public Format format = new Format();

        public Response() {
            super("getAccountStatus");
        }

        @Override
        public void serializeFmt(Serializer ser) throws IOException, SerializerException {
            super.serializeFmt(ser);
            if (format != null) {
                format.serialize(ser, "Format");
            } else {
                ser.nullSection("Format", null);
            }
        }

        @Override
        public boolean deserializeFmt(Tokenizer tok) throws IOException, TokenizerException {
            boolean result = super.deserializeFmt(tok);
            // Recreated after clearFmt or an earlier absent read, so deserialize has an object to
            // fill.
            if (format == null) {
                format = new Format();
            }
            // The field is dropped again when the section turns out absent or null; the result
            // reflects only the base fields.
            if (!format.deserialize(tok, "Format")) {
                format = null;
            }
            return result;
        }

        @Override
        public void clearFmt() {
            super.clearFmt();
            format = null;
        }
    }
}
