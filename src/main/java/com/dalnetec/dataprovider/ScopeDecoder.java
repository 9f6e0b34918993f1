package com.dalnetec.dataprovider;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.util.Log;

/**
 * Decoder that turns a byte array into a Scope message by tokenizing it and deserializing
 * the message from the named root element.
 *
 * @param <T>
 */
public abstract class ScopeDecoder<T extends Message> implements Decoder<byte[], T> {

    private static final String TAG = ScopeDecoder.class.getSimpleName();
    
    private final String mMessageElementName;
    
    /**
     * Protected constructor.
     * 
     * @param messageElementName the name of the root element for messages this decoder understands
     */
    protected ScopeDecoder(String messageElementName) {
        mMessageElementName = messageElementName;
    }
    
    @Override
    public T decode(byte[] data) {
        T message = null;
        // Null or empty input returns null without calling either creator.
        if (data != null && data.length > 0) {
            try {
                Tokenizer tokenizer = doCreateTokenizer(data);
                message = doCreateScopeMessage();
                message.deserialize(tokenizer, mMessageElementName);
            } catch (Exception exception) {
                Log.w(TAG, "Failed to tokenize a " + mMessageElementName, exception);
                message = null;
            }
        }
        
        return message;
    }

    /**
     * Internal creator of an empty Scope Message to deserialize into.
     * 
     * @return
     */
    protected abstract T doCreateScopeMessage();
    
    /**
     * Builds the tokenizer that deserialize() reads from.
     */
    protected abstract Tokenizer doCreateTokenizer(byte[] data);
}
