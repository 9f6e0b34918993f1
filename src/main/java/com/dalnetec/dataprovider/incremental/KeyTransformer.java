package com.dalnetec.dataprovider.incremental;

/** Derives a value (e.g. a store key) from another. */
public interface KeyTransformer<F, T> {
    T transform(F from);
}
