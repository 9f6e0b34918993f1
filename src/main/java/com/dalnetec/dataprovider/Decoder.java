package com.dalnetec.dataprovider;

/** Turns encoded data into a value (null when it cannot). */
public interface Decoder<F, T> {
    T decode(F data);
}
