package com.dalnetec.dataprovider.codec;

import java.io.InputStream;

/** Reads one value from a stream (null when it cannot). */
public abstract class DataDecoder<T> {
    public abstract T decode(InputStream in);
}
