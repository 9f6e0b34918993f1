/*
 * Gives requests a pin element, written and read inside the request's section ahead of the
 * subclass's own part. The subclass supplies that part through serializeFmt, deserializeFmt and
 * clearFmt. The response side only passes its constructor arguments to the base response.
 */
package com.dalnetec.servers.zeppelin.messages;

import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;

/**
 * Base of the exchanges that need the user's pin: the request carries the pin element before its
 * format part.
 */
public class RequiresPin {

    public abstract static class Request extends com.dalnetec.scope.Request {
        public String pin = null;

        protected Request(String name) {
            super(name);
        }

        protected Request(String name, String type) {
            super(name, type);
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        @Override
        public void serialize(Serializer ser, String name) throws IOException, SerializerException {
            ser.sectionStart(name);
            ser.element("pin", pin);
            serializeFmt(ser);
            ser.sectionEnd(name);
        }

        @Override
        public boolean deserialize(Tokenizer tok, String name) throws IOException, TokenizerException {
            boolean result = false;
            // With no size on the section start, the subclass's fields are cleared and false is
            // returned, while pin keeps its earlier value; the section end is read either way.
            if (tok.expectSectionStart(name).getSize() != null) {
                pin = tok.expectElement("pin", false, pin);
                // The subclass's result is returned, so reading the pin alone does not make this
                // return true.
                result = deserializeFmt(tok);
            } else {
                clearFmt();
            }
            tok.expectSectionEnd(name);
            return result;
        }
    }

    public abstract static class Response extends com.dalnetec.scope.Response {
        protected Response(String name) {
            super(name);
        }

        protected Response(String name, String type) {
            super(name, type);
        }
    }
}
