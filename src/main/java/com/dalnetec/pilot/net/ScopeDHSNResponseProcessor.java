/*
 * Parses XML server replies into a caller-supplied ServerMessage of any subtype. The message
 * factory is chosen per instance rather than fixed, so one processor class can serve different
 * message families. It passes the decoded text, the UTF-8 charset name and that factory to an
 * XmlTokenizer.
 */
package com.dalnetec.pilot.net;

import com.dalnetec.billing.ScopeParsingProcessor;
import com.dalnetec.scope.MessageFactory;
import com.dalnetec.scope.ServerMessage;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.serialization.tokenizer.XmlTokenizer;

public class ScopeDHSNResponseProcessor<T extends ServerMessage> extends ScopeParsingProcessor<T> {
    private final MessageFactory messageFactory;

    public ScopeDHSNResponseProcessor(T message, final MessageFactory messageFactory) {
        super(message);
        this.messageFactory = messageFactory;
    }

    @Override
    protected Tokenizer doCreateTokenizer(byte[] data) {
        return new XmlTokenizer(new String(data), "UTF-8", messageFactory);
    }
}
