/*
 * Keeps the factory passed at construction and implements each primitive read on top of the boxed
 * expectElement of a subclass. The current primitive is boxed and handed down as the default, and
 * the answer is unboxed. An absent element yields the boxed current value. An element read as null
 * falls back to the current value too, because a primitive cannot hold null.
 */
package com.dalnetec.scope.serialization.tokenizer;

import com.dalnetec.scope.MessageFactory;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;

/**
 * Base of the tokenizers: keeps the message factory that names the message types and reads the
 * primitive elements through the boxed ones.
 */
public abstract class AbstractTokenizer extends Tokenizer {
    private final MessageFactory mMessageFactory;

    protected AbstractTokenizer(MessageFactory messageFactory) {
        this.mMessageFactory = messageFactory;
    }

    public MessageFactory getMessageFactory() {
        return mMessageFactory;
    }

    /**
     * Example: current int 5 with a null element gives 5; an element of 7 gives 7.
     */
    private static <T> T orDefault(T value, T def) {
        return value != null ? value : def;
    }

    @Override
    public byte expectPrimitiveElement(String name, boolean last, byte value) throws IOException, TokenizerException {
        // Byte.valueOf boxes the current value so it picks the boxed overload rather than calling
        // this method again.
        return orDefault(expectElement(name, last, Byte.valueOf(value)), value);
    }

    @Override
    public short expectPrimitiveElement(String name, boolean last, short value) throws IOException, TokenizerException {
        return orDefault(expectElement(name, last, Short.valueOf(value)), value);
    }

    @Override
    public int expectPrimitiveElement(String name, boolean last, int value) throws IOException, TokenizerException {
        return orDefault(expectElement(name, last, Integer.valueOf(value)), value);
    }

    @Override
    public long expectPrimitiveElement(String name, boolean last, long value) throws IOException, TokenizerException {
        return orDefault(expectElement(name, last, Long.valueOf(value)), value);
    }

    @Override
    public float expectPrimitiveElement(String name, boolean last, float value) throws IOException, TokenizerException {
        return orDefault(expectElement(name, last, Float.valueOf(value)), value);
    }

    @Override
    public double expectPrimitiveElement(String name, boolean last, double value) throws IOException, TokenizerException {
        return orDefault(expectElement(name, last, Double.valueOf(value)), value);
    }

    @Override
    public boolean expectPrimitiveElement(String name, boolean last, boolean value) throws IOException, TokenizerException {
        return orDefault(expectElement(name, last, Boolean.valueOf(value)), value);
    }
}
