package com.dalnetec.dataprovider.spatial.filter;

/** Decides which found data a query returns. */
public interface Filter<K, V> {
    boolean accept(K key, V value, FilterConfig config);
}
