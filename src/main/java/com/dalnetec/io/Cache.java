package com.dalnetec.io;

import java.util.Date;

/** A key-value cache whose entries know when they were stored. */
public interface Cache<K, V> {
    V get(K key);

    boolean contains(K key);

    void put(K key, V value);

    /** When the entry was stored; null when there is none. */
    Date getTimestamp(K key);

    void delete(K key);

    void clear();
}
