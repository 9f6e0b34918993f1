package com.dalnetec.dataprovider;

/** Gives the value for a key, or null when it has none. */
public interface Provider<K, V> {
    V get(K key) throws FetchException;
}
