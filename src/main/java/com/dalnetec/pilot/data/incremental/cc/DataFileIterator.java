package com.dalnetec.pilot.data.incremental.cc;

import com.dalnetec.dataprovider.incremental.CloseableIterator;
import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.io.IOUtil;
import com.dalnetec.pilot.data.incrementalindex.CcMessageIndex;
import com.dalnetec.scope.serialization.tokenizer.DciHessianTokenizer;
import com.dalnetec.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;

/**
 * Walks the IndexList of a CcIndexedIncrementalUpdate file and yields one FileIndexEntry per
 * index entry, in file order. The file is read as a stream, so only the header is read, never the
 * records. A file whose header cannot be read yields nothing.
 */
public class DataFileIterator implements CloseableIterator<DataSource.Entry> {

    private static final String TAG = DataFileIterator.class.getSimpleName();

    private final String mBaseKey;
    private CountingStream mStream;
    private DciHessianTokenizer mTokenizer;
    private int mContentOffset = 0;
    private FileIndexEntry mNext;

    public DataFileIterator(File file, String baseKey) {
        mBaseKey = baseKey;
        try {
            mStream = new CountingStream(new FileInputStream(file));
            mTokenizer = new DciHessianTokenizer(mStream, "UTF-8", null);
            if (mTokenizer.expectSectionStart("CcIndexedIncrementalUpdate").getSize() != null) {
                mContentOffset = mTokenizer.expectPrimitiveElement("contentOffset", false, mContentOffset);
                if (mTokenizer.expectSectionStart("CcUpdateIndex").getSize() != null) {
                    mTokenizer.expectElement("updateInterval", false, (Integer) null);
                    mTokenizer.expectPrimitiveElement("seqNum", false, 0L);
                    mTokenizer.expectElement("replaceAll", true, (Boolean) null);
                    mTokenizer.expectListStart("IndexList", "Index", -1);
                    mNext = readNext();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to read the index of " + file, e);
            mNext = null;
        }
        if (mNext == null) {
            closeQuietly();
        }
    }

    private FileIndexEntry readNext() throws Exception {
        // Taken before the tokenizer looks at the next token, so it is where that entry starts.
        final long indexOffset = mStream.consumed;
        if (mTokenizer.isListComplete()) {
            return null;
        }
        final CcMessageIndex index = new CcMessageIndex();
        index.deserialize(mTokenizer, index.getName());
        return new FileIndexEntry(index, indexOffset, mContentOffset, mBaseKey);
    }

    @Override
    public boolean hasNext() {
        return mNext != null;
    }

    /**
     * An entry that cannot be read ends the iteration.
     */
    @Override
    public DataSource.Entry next() {
        if (mNext == null) {
            throw new NoSuchElementException();
        }
        final FileIndexEntry current = mNext;
        try {
            mNext = readNext();
        } catch (Exception e) {
            Log.e(TAG, "Failed to read an index entry.", e);
            mNext = null;
        }
        if (mNext == null) {
            closeQuietly();
        }
        return current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Cannot remove elements from a read-only collection.");
    }

    @Override
    public void close() throws IOException {
        mNext = null;
        closeQuietly();
    }

    /**
     * Counts the bytes the tokenizer has taken, so each entry knows where it starts. Being a
     * BufferedInputStream, the tokenizer reads through it without another buffer in between.
     */
    private static final class CountingStream extends BufferedInputStream {
        long consumed = 0;

        CountingStream(InputStream in) {
            super(in);
        }

        @Override
        public synchronized int read() throws IOException {
            final int b = super.read();
            if (b >= 0) {
                consumed++;
            }
            return b;
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) throws IOException {
            final int n = super.read(b, off, len);
            if (n > 0) {
                consumed += n;
            }
            return n;
        }

        @Override
        public synchronized long skip(long n) throws IOException {
            final long skipped = super.skip(n);
            consumed += skipped;
            return skipped;
        }
    }

    private void closeQuietly() {
        if (mStream != null) {
            IOUtil.closeQuietly(mStream);
            mStream = null;
        }
    }
}
