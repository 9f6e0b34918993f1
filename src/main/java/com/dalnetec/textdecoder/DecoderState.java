package com.dalnetec.textdecoder;

import java.util.Collections;
import java.util.Set;

/**
 * State of one decoding run: the product being filled, the lookup tables and whether a rule
 * stopped the processing.
 */
public class DecoderState {
    private final DataProduct root;
    private final LookupTableHandler lookupHandler;
    private boolean processingStopped;

    public DecoderState(DataProduct root, LookupTableHandler lookupHandler) {
        this.root = root;
        this.lookupHandler = lookupHandler;
    }

    public DataProduct getRoot() {
        return root;
    }

    public boolean isProcessingStopped() {
        return processingStopped;
    }

    public void stopProcessing() {
        processingStopped = true;
    }

    /** Fills the product from the table's entry for the key; false without a handler or entry. */
    public boolean tableLookup(DataProduct product, String table, String key) {
        return lookupHandler != null && key != null && lookupHandler.lookup(product, table, key);
    }

    public Set<String> tableKeys(String table) {
        Set<String> keys = lookupHandler == null ? null : lookupHandler.keys(table);
        return keys == null ? Collections.<String>emptySet() : keys;
    }
}
