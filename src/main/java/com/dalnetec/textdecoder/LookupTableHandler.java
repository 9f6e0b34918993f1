package com.dalnetec.textdecoder;

import java.util.Set;

/** Answers the lookup tables that decoder rules name (e.g. station locations). */
public interface LookupTableHandler {
    /** Fills the product with the table's entry for the key; false when there is none. */
    boolean lookup(DataProduct product, String table, String key);

    /** The keys of the table (empty when it cannot list them). */
    Set<String> keys(String table);
}
