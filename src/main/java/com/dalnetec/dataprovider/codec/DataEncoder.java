package com.dalnetec.dataprovider.codec;

import java.io.InputStream;

/** Writes one value; the encoded bytes are read from the returned stream. */
public abstract class DataEncoder<T> {
    public abstract InputStream encode(T value);
}
