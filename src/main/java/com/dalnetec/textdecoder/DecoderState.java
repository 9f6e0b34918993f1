package com.dalnetec.textdecoder;

import java.util.Collections;
import java.util.Set;
import java.util.regex.MatchResult;

/**
 * State of one decoding run: the product being filled, the lookup tables and whether a rule
 * stopped the processing. It also holds the text being decoded with the place the rules have
 * read up to, the groups of the latest match and the reference time (seconds since 1970) that
 * day and hour fields are fitted to. A state for a sub-product ({@link #forProduct}) shares all
 * of these with the state it was made from.
 */
public class DecoderState {
    private final DataProduct root;
    private final LookupTableHandler lookupHandler;
    private final Reading reading;

    /** The text, the place, the latest match, the reference time and the stop flag of one run. */
    private static final class Reading {
        String text = "";
        int position;
        MatchResult match;
        long referenceSeconds = System.currentTimeMillis() / 1000L;
        boolean processingStopped;
    }

    public DecoderState(DataProduct root, LookupTableHandler lookupHandler) {
        this(root, lookupHandler, new Reading());
    }

    /** A run over the text, with day and hour fields fitted to the reference time. */
    public DecoderState(DataProduct root, LookupTableHandler lookupHandler, String text, long referenceSeconds) {
        this(root, lookupHandler);
        reading.text = text;
        reading.referenceSeconds = referenceSeconds;
        skipSpace();
    }

    private DecoderState(DataProduct root, LookupTableHandler lookupHandler, Reading reading) {
        this.root = root;
        this.lookupHandler = lookupHandler;
        this.reading = reading;
    }

    /** The same run, with paths read from and written to the given product. */
    public DecoderState forProduct(DataProduct product) {
        return new DecoderState(product, lookupHandler, reading);
    }

    public DataProduct getRoot() {
        return root;
    }

    public boolean isProcessingStopped() {
        return reading.processingStopped;
    }

    public void stopProcessing() {
        reading.processingStopped = true;
    }

    /** Fills the product from the table's entry for the key; false without a handler or entry. */
    public boolean tableLookup(DataProduct product, String table, String key) {
        return lookupHandler != null && key != null && lookupHandler.lookup(product, table, key);
    }

    public Set<String> tableKeys(String table) {
        Set<String> keys = lookupHandler == null ? null : lookupHandler.keys(table);
        return keys == null ? Collections.<String>emptySet() : keys;
    }

    public String getText() {
        return reading.text;
    }

    /** Where the text not yet read starts. */
    public int getPosition() {
        return reading.position;
    }

    /** Marks the text up to the end of the match as read (with the blanks after it). */
    public void consume(MatchResult match) {
        reading.match = match;
        reading.position = match.end();
        skipSpace();
    }

    private void skipSpace() {
        while (reading.position < reading.text.length() && Character.isWhitespace(reading.text.charAt(reading.position))) {
            reading.position++;
        }
    }

    /** Group n of the latest match (0: all of it); null when there is none or it took no part. */
    public String group(int n) {
        MatchResult m = reading.match;
        return m == null || n > m.groupCount() ? null : m.group(n);
    }

    /** Where the latest match starts in the text. */
    public int matchStart() {
        return reading.match == null ? -1 : reading.match.start();
    }

    public long getReferenceSeconds() {
        return reading.referenceSeconds;
    }
}
