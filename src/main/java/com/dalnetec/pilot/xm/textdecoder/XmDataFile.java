/*
 * Exposes a local XML data file as a DataSource that supports iterating its entries, reporting the
 * SXM vendor key and declining to replace all data. iterator opens the file and wraps an
 * XmDataFileIterator in FilteredXmDataFileIterator. If opening or construction throws, it returns
 * an empty iterator instead. The per-cookie accessors, getKey, getType and isValid throw
 * UnsupportedOperationException.
 */
package com.dalnetec.pilot.xm.textdecoder;

import com.dalnetec.dataprovider.incremental.CloseableIterator;
import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.pilot.data.incremental.DataVendor;
import com.dalnetec.pilot.data.incremental.PilotWeatherDataType;
import com.dalnetec.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * A DataSource backed by a local file.
 *
 */
public class XmDataFile<V> implements DataSource<V> {

    private static final String TAG = XmDataFile.class.getSimpleName();

    private final PilotWeatherDataType type;
    private final File baronDataFile;

    public XmDataFile(PilotWeatherDataType type, File baronDataFile) {
        this.type = type;
        this.baronDataFile = baronDataFile;
    }

    @Override
    public CloseableIterator<Entry> iterator() {
        InputStream in = null;
        CloseableIterator<Entry> bdfi = null;
        // Any exception, including a missing file, yields an empty iterator, so callers see zero
        // entries rather than an error.
        try {
            in = new BufferedInputStream(new FileInputStream(baronDataFile));

            bdfi = new FilteredXmDataFileIterator(new XmDataFileIterator(type, in));
        } catch (Exception e) {
            Log.w(TAG, "Failed to create iterator for file at path: " + baronDataFile, e);
            // fall back to an empty collection
            bdfi = new EmptyIterator();
        }
        return bdfi;
    }


    @Override
    public Date expirationDateFor(Cookie cookie) {
        throw new UnsupportedOperationException();
    }

    @Override
    public V getDataFor(Cookie cookie) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] getEncodedDataFor(Cookie cookie) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getVendorKey() {
        return DataVendor.SXM.getStringKey();
    }

    @Override
    public Object getKey() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Integer getType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isValid() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean shouldReplaceAll() {
        return false;
    }

    /**
     * Fallback used when the file cannot be opened; it yields no entries and holds no resources.
     */
    private static class EmptyIterator implements CloseableIterator<Entry> {

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public Entry next() {
            // Returns null rather than throwing; callers that check hasNext first never reach it,
            // since hasNext is always false.
            return null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Cannot remove elements from a read-only collection.");
        }

        @Override
        public void close() throws IOException {
        }
    }
}
