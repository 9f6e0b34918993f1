package com.dalnetec.scope;

import java.io.IOException;
import java.util.Date;

/**
 * Reads messages: sections (nested messages), lists and named elements, in the order the
 * message's deserialize asks for them. An element that is absent returns the value passed in;
 * a section or list that is absent or null gives a {@link Record} with a null size (lists may
 * also give no record at all). The {@code last} flag tells that the element is the last of its
 * section.
 */
public abstract class Tokenizer {

    public abstract Record expectSectionStart(String name) throws IOException, TokenizerException;

    public abstract void expectSectionEnd(String name) throws IOException, TokenizerException;

    /** Starts a list of items named {@code type}; {@code size} is the expected size or -1. */
    public abstract Record expectListStart(String name, String type, int size) throws IOException, TokenizerException;

    /** True when the current list has no more items. */
    public abstract boolean isListComplete() throws IOException, TokenizerException;

    public abstract void expectListEnd(String name) throws IOException, TokenizerException;

    public abstract Byte expectElement(String name, boolean last, Byte value) throws IOException, TokenizerException;

    public abstract Short expectElement(String name, boolean last, Short value) throws IOException, TokenizerException;

    public abstract Integer expectElement(String name, boolean last, Integer value) throws IOException, TokenizerException;

    public abstract Long expectElement(String name, boolean last, Long value) throws IOException, TokenizerException;

    public abstract Float expectElement(String name, boolean last, Float value) throws IOException, TokenizerException;

    public abstract Double expectElement(String name, boolean last, Double value) throws IOException, TokenizerException;

    public abstract Boolean expectElement(String name, boolean last, Boolean value) throws IOException, TokenizerException;

    public abstract String expectElement(String name, boolean last, String value) throws IOException, TokenizerException;

    public abstract byte[] expectElement(String name, boolean last, byte[] value) throws IOException, TokenizerException;

    public abstract HexColor expectElement(String name, boolean last, HexColor value) throws IOException, TokenizerException;

    public abstract Date expectElement(String name, boolean last, Date value) throws IOException, TokenizerException;

    public abstract byte expectPrimitiveElement(String name, boolean last, byte value) throws IOException, TokenizerException;

    public abstract short expectPrimitiveElement(String name, boolean last, short value) throws IOException, TokenizerException;

    public abstract int expectPrimitiveElement(String name, boolean last, int value) throws IOException, TokenizerException;

    public abstract long expectPrimitiveElement(String name, boolean last, long value) throws IOException, TokenizerException;

    public abstract float expectPrimitiveElement(String name, boolean last, float value) throws IOException, TokenizerException;

    public abstract double expectPrimitiveElement(String name, boolean last, double value) throws IOException, TokenizerException;

    public abstract boolean expectPrimitiveElement(String name, boolean last, boolean value) throws IOException, TokenizerException;
}
