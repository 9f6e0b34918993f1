package com.dalnetec.dataprovider.codec;

/** The encoder and decoder of one type of value. */
public interface CodecFactory<T> {
    DataDecoder<T> getDecoder();

    DataEncoder<T> getEncoder();
}
