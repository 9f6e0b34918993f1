/*
 * Wraps another entry iterator and skips entries that are not XmDataFileEntry or that lack a
 * non-empty key, a non-empty text or a parseable lat and lon. It reads one entry ahead: mNext
 * holds the next usable entry, found in the constructor and again after each next, so hasNext
 * reads nothing.
 */
package com.dalnetec.pilot.xm.textdecoder;

import com.dalnetec.dataprovider.incremental.CloseableIterator;
import com.dalnetec.dataprovider.incremental.DataSource;

import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * Passes on only the products a spatial store can hold: those with a key, a product text and a
 * position.
 */
public class FilteredXmDataFileIterator implements CloseableIterator<DataSource.Entry> {

    private final CloseableIterator<DataSource.Entry> mSource;
    private DataSource.Entry mNext;

    public FilteredXmDataFileIterator(CloseableIterator<DataSource.Entry> source) {
        mSource = source;
        // Because of the read-ahead, the constructor already consumes source entries up to the
        // first usable one.
        mNext = findNext();
    }

    private DataSource.Entry findNext() {
        while (mSource.hasNext()) {
            final DataSource.Entry entry = mSource.next();
            if (isUsable(entry)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * getLat and getLon return null when a value is missing or not a number, so a lat of "abc"
     * drops the product.
     */
    private static boolean isUsable(DataSource.Entry entry) {
        if (!(entry instanceof XmDataFileEntry)) {
            return false;
        }
        final XmDataFileEntry product = (XmDataFileEntry) entry;
        final String key = product.getKey();
        final String text = product.getText();
        return key != null && !key.isEmpty() && text != null && !text.isEmpty()
                && product.getLat() != null && product.getLon() != null;
    }

    @Override
    public boolean hasNext() {
        return mNext != null;
    }

    @Override
    public DataSource.Entry next() {
        if (mNext == null) {
            throw new NoSuchElementException();
        }
        final DataSource.Entry current = mNext;
        mNext = findNext();
        return current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Cannot remove elements from a read-only collection.");
    }

    @Override
    public void close() throws IOException {
        // Clearing mNext makes hasNext false after close, even if a read-ahead entry was pending.
        mNext = null;
        mSource.close();
    }
}
