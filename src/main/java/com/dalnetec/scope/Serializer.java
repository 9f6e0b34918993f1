package com.dalnetec.scope;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Writes messages: sections, lists and named elements, in the order the message's serialize
 * gives them. A null element value is written as null.
 */
public abstract class Serializer {

    public abstract void sectionStart(String name) throws IOException, SerializerException;

    public abstract void sectionEnd(String name) throws IOException, SerializerException;

    /** Writes a section that stands for a missing (null) message. */
    public abstract void nullSection(String name, Message nullObject) throws IOException, SerializerException;

    /**
     * Starts a list of {@code size} items named {@code type}. Returns true when the list was
     * written whole here (a null list), so the caller writes no items; the caller ends the list
     * with {@link #listEnd} either way.
     */
    public abstract boolean listStart(String name, String type, List<?> list, int size, int expectedSize) throws IOException, SerializerException;

    public abstract void listEnd(String name) throws IOException, SerializerException;

    public abstract void element(String name, Byte value) throws IOException, SerializerException;

    public abstract void element(String name, Short value) throws IOException, SerializerException;

    public abstract void element(String name, Integer value) throws IOException, SerializerException;

    public abstract void element(String name, Long value) throws IOException, SerializerException;

    public abstract void element(String name, Float value) throws IOException, SerializerException;

    public abstract void element(String name, Double value) throws IOException, SerializerException;

    public abstract void element(String name, Boolean value) throws IOException, SerializerException;

    public abstract void element(String name, String value) throws IOException, SerializerException;

    public abstract void element(String name, byte[] value) throws IOException, SerializerException;

    public abstract void element(String name, HexColor value) throws IOException, SerializerException;

    public abstract void element(String name, Date value) throws IOException, SerializerException;

    /** Finishes the output. */
    public abstract void flush() throws IOException;
}
