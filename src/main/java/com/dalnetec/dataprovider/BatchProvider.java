package com.dalnetec.dataprovider;

import java.util.Map;
import java.util.Set;

/** Gives the values of many keys at once; keys without a value are left out of the map. */
public interface BatchProvider<K, V> {
    Map<K, V> get(Set<K> keys);
}
