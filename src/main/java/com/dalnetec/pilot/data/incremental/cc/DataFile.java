/*
 * Serves one incremental weather update file as a data source. The constructor maps the whole file
 * read-only into memory and then parses its header, which supplies the content offset, update
 * interval, sequence number and replace-all flag and marks the file valid. Records are later
 * copied out of the mapped buffer by cookie offset and length and turned into objects by the
 * supplied decoder. The message index, the empty check and lat/lon shapes instead open fresh
 * streams on the file and tokenize from a byte position. The mapped buffer's position is shared,
 * so every read of it locks on the buffer.
 */
package com.dalnetec.pilot.data.incremental.cc;

import com.dalnetec.dataprovider.codec.DataDecoder;
import com.dalnetec.dataprovider.incremental.CloseableIterator;
import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.dataprovider.spatial.data.SpatialDataSource;
import com.dalnetec.dataprovider.spatial.store.Shape;
import com.dalnetec.dataprovider.spatial.store.ShapeSet;
import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;
import com.dalnetec.io.IOUtil;
import com.dalnetec.pilot.data.common.LatLonShape;
import com.dalnetec.pilot.data.common.ScopeLatLon;
import com.dalnetec.pilot.data.incremental.DataVendor;
import com.dalnetec.pilot.data.incrementalindex.CcMessageIndex;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.serialization.tokenizer.DciHessianTokenizer;
import com.dalnetec.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DataFile<T> implements DataSource<T>, SpatialDataSource {

    private static final String TAG = DataFile.class.getSimpleName();

    private final File mFile;
    private final DataDecoder<T> mDecoder;
    /**
     * Null until readFileIndex assigns it; getUpdateInterval reports 0 while it is null.
     */
    private Integer mUpdateInterval = null;
    private long mSequenceNumber = 0;
    /**
     * Null until the header is read; shouldReplaceAll treats null as false.
     */
    private Boolean mReplaceAll = null;
    /**
     * Set true only once the whole CcUpdateIndex section has been read without an exception, so
     * any parse failure or missing section leaves it false.
     */
    private boolean mIsValid = false;

    /**
     * Read-only mapping of the entire file. Its position is mutable shared state, so readers lock
     * on this object while they position and copy.
     */
    private final ByteBuffer mMappedFile;
    /**
     * Cache of loaded shape sets keyed by the cookie's data offset. Weak keys let entries drop
     * once no strong reference to the boxed key remains, so a shape set may be parsed again later.
     * The synchronized wrapper guards only single get and put calls.
     */
    private final Map<Integer, ShapeSet> mShapes = Collections.synchronizedMap(new WeakHashMap<Integer, ShapeSet>());
    /**
     * Byte position where the content section starts; getShapeSetFor adds shape offsets to it. It
     * stays 0 if the header cannot be read.
     */
    private int mContentOffset = 0;

    public DataFile(File path, DataDecoder<T> decoder) {
        // Both arguments are required, so a null one fails here rather than later during mapping
        // or decoding.
        if (decoder == null || path == null) {
            throw new IllegalArgumentException("Must instantiate CcDataFile with non-null file and decoder.");
        }

        mFile = path;
        mDecoder = decoder;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(mFile, "r");
            FileChannel fc = raf.getChannel();
            // Maps from byte 0 through the file's current length, so a record is reachable only if
            // its offset plus length fits in that size. Closing the channel afterwards does not
            // invalidate the mapping.
            mMappedFile = fc.map(FileChannel.MapMode.READ_ONLY, 0, mFile.length());
            fc.close();
        } catch (Exception e) {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ignored) {
                }
            }
            Log.e(TAG, "Failed to instantiate DataFile at path: " + path, e);
            throw new RuntimeException(e);
        }

        // The header is parsed only after mapping succeeds. Parse errors are logged inside
        // readFileIndex, so construction still succeeds, with the object left invalid.
        readFileIndex();
    }

    @Override
    public String getVendorKey() {
        return DataVendor.DCI.getStringKey();
    }

    /**
     * Reads the header through a fresh stream from the file start. The tokenizer is sequential, so
     * contentOffset must be read before the nested CcUpdateIndex section, and that section's three
     * fields in this exact order. If either section start reports a null size, the fields inside
     * it are not read and keep their defaults.
     */
    private void readFileIndex() {
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(mFile));
            final Tokenizer tokenizer = new DciHessianTokenizer(inputStream, "UTF-8", null);
            if (tokenizer.expectSectionStart("CcIndexedIncrementalUpdate").getSize() != null) {
                mContentOffset = tokenizer.expectPrimitiveElement("contentOffset", false, mContentOffset);

                // mUpdateInterval, mSequenceNumber, mReplaceAll
                if (tokenizer.expectSectionStart("CcUpdateIndex").getSize() != null) {
                    mUpdateInterval = tokenizer.expectElement("updateInterval", false, mUpdateInterval);
                    mSequenceNumber = tokenizer.expectPrimitiveElement("seqNum", false, mSequenceNumber);
                    mReplaceAll = tokenizer.expectElement("replaceAll", true, mReplaceAll);
                    mIsValid = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error reading file index.", e);
        } finally {
            IOUtil.closeQuietly(inputStream);
        }
    }

    /**
     * Re-reads the header from the file start, consuming each header field in the same order as
     * readFileIndex only to advance the tokenizer. It then opens IndexList and reports whether the
     * tokenizer sees the list as complete right after its start. It returns false when either
     * section start has a null size; unlike readFileIndex, read errors are rethrown unchecked.
     */
    public boolean isEmpty() {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(mFile);
            final Tokenizer tokenizer = new DciHessianTokenizer(inputStream, "UTF-8", null);
            if (tokenizer.expectSectionStart("CcIndexedIncrementalUpdate").getSize() != null) {
                // contentOffset
                tokenizer.expectPrimitiveElement("contentOffset", false, 0);

                // mUpdateInterval, mSequenceNumber, mReplaceAll
                if (tokenizer.expectSectionStart("CcUpdateIndex").getSize() != null) {
                    tokenizer.expectElement("updateInterval", false, (Integer) null);
                    tokenizer.expectPrimitiveElement("seqNum", false, 0L);
                    tokenizer.expectElement("replaceAll", true, (Boolean) null);
                    tokenizer.expectListStart("IndexList", "Index", -1);
                    return tokenizer.isListComplete();
                }

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            IOUtil.closeQuietly(inputStream);
        }
        return false;
    }

    /**
     * Skips a fresh stream ahead to the cookie's index offset and deserializes the message index
     * from there. Returns null for a null cookie. Read and parse errors propagate to the caller,
     * and the stream is closed either way.
     */
    public CcMessageIndex getCcMessageIndexForCookie(DataSource.Cookie cookie) throws Exception {
        if (cookie == null) {
            return null;
        }

        InputStream fileInputStream = null;
        CcMessageIndex index;
        try {
            fileInputStream = new FileInputStream(mFile);
            fileInputStream.skip(cookie.getIndexOffset());
            DciHessianTokenizer tokenizer = new DciHessianTokenizer(fileInputStream, "UTF-8", null);
            index = new CcMessageIndex();
            index.deserialize(tokenizer, index.getName());
        } finally {
            IOUtil.closeQuietly(fileInputStream);
        }

        return index;
    }

    /**
     * Copies cookie.getLength() bytes starting at cookie.getOffset() out of the mapped file; for
     * example, offset 100 and length 20 yield bytes 100 through 119. Positioning and copying
     * happen under the buffer lock, so another reader cannot move the position in between. The
     * returned stream wraps its own copy and needs no lock. An offset or length outside the file
     * is logged and yields null.
     */
    public InputStream getEncodedDataFor(FileIndexEntry cookie) {
        try {
            final ByteArrayInputStream bais;
            synchronized (mMappedFile) {
                mMappedFile.position(cookie.getOffset());
                final byte[] bytes = new byte[cookie.getLength()];
                mMappedFile.get(bytes);
                bais = new ByteArrayInputStream(bytes);
            }

            return bais;
        } catch (Exception e) {
            Log.e(TAG, "Failed to get encoded data for cookie: " + cookie.getIdentifier(), e);
        }

        return null;
    }

    /**
     * A null stream or a decode exception yields null, and the stream is closed in both cases.
     */
    public T getDataFor(FileIndexEntry cookie) {
        T data = null;
        InputStream stream = null;
        try {
            stream = getEncodedDataFor(cookie);

            if (stream != null) {
                data = mDecoder.decode(stream);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to decode data for cookie: " + cookie.getIdentifier(), e);
        } finally {
            IOUtil.closeQuietly(stream);
        }

        return data;
    }

    public SimpleLatLonKey getLatLonFor(FileIndexEntry cookie) {
        return SimpleLatLonKey.Create(cookie.getLat(), cookie.getLon());
    }

    public FileIndexEntry getSpatialKeyFor(FileIndexEntry cookie) {
        return cookie;
    }

    /**
     * Returns the cached shape set for the cookie's data offset, loading it on first use. Only
     * LAT_LON_SHAPE is loaded; a null or any other type returns null. The map is checked once
     * without a lock and again under the lock on this object, so concurrent callers parse a given
     * shape only once while it stays cached. The key is the cookie offset, not the offset
     * argument, so a later call for the same cookie gets the first result whatever type or offset
     * it passes.
     */
    public ShapeSet getShapeSetFor(DataSource.Cookie cookie, ShapeDataType type, int offset) {
        final int dataOffset = cookie.getOffset();
        ShapeSet shapeSet = mShapes.get(dataOffset);
        if (shapeSet == null) {
            synchronized (this) {
                shapeSet = mShapes.get(dataOffset);
                if (shapeSet == null) {
                    switch (type != null ? type : ShapeDataType.NONE) {
                        case LAT_LON_SHAPE:
                            FileInputStream fileInputStream = null;
                            try {
                                synchronized (mMappedFile) {
                                    //  Start decoding shape data at the given offset
                                    //  past the start of the content section
                                    int currentShapeOffset = mContentOffset + offset;

                                    fileInputStream = new FileInputStream(mFile);
                                    // For example, a content offset of 512 and a shape offset of
                                    // 40 start decoding at byte 552.
                                    fileInputStream.skip(currentShapeOffset);

                                    DciHessianTokenizer tokenizer = new DciHessianTokenizer(fileInputStream, "UTF-8", null);
                                    final LatLonShape latLonShape = new LatLonShape();
                                    latLonShape.deserialize(tokenizer, latLonShape.getName());

                                    // Each point becomes a lat/lon key, and the whole outline
                                    // forms a single Shape inside the set.
                                    List<SimpleLatLonKey> latLonList = new LinkedList<SimpleLatLonKey>();
                                    for (ScopeLatLon llp : latLonShape.pointList) {
                                        latLonList.add(SimpleLatLonKey.Create(llp.lat, llp.lon));
                                    }

                                    final Shape latLonShapePart = new Shape(latLonList);
                                    shapeSet = new ShapeSet(Arrays.asList(latLonShapePart));

                                    // Put the shape set into the shape map
                                    mShapes.put(dataOffset, shapeSet);
                                }
                            } catch (Exception e) {
                                // A failed load is logged and nothing is cached, so this call
                                // returns null and the next call tries again.
                                Log.e(TAG, "Failed to load shape set for cookie", e);
                            } finally {
                                IOUtil.closeQuietly(fileInputStream);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return shapeSet;
    }

    public long getUpdateInterval() {
        return mUpdateInterval != null ? mUpdateInterval : 0;
    }

    @Override
    public boolean shouldReplaceAll() {
        return mReplaceAll != null && mReplaceAll;
    }

    public long getSequenceNumber() {
        return mSequenceNumber;
    }

    @Override
    public boolean isValid() {
        return mIsValid;
    }

    public File getFile() {
        return mFile;
    }


    // DataSource / SpatialDataSource impl

    @Override
    public String getKey() {
        // The sequence number serves as the source key, so two files with the same sequence number
        // share a key.
        return Long.toString(mSequenceNumber);
    }

    @Override
    public Integer getType() {
        return null;
    }

    @Override
    public Date expirationDateFor(Cookie cookie) {
        // Long.MAX_VALUE milliseconds lies far beyond any realistic date, so records from this
        // source in effect never expire.
        return new Date(Long.MAX_VALUE);
    }

    public boolean createDataIndex() {
        return false;
    }

    public boolean hasDataIndex() {
        return false;
    }

    /**
     * These Cookie-based spatial lookups return null; in this class only the FileIndexEntry
     * methods and getShapeSetFor return spatial data.
     */
    @Override
    public SimpleLatLonKey latLonFor(Cookie cookie) {
        return null;
    }

    @Override
    public Object spatialKeyFor(Cookie cookie) {
        return null;
    }

    /**
     * A null cookie or an unreadable byte range yields null. Unlike the FileIndexEntry overload,
     * exceptions thrown by the decoder are not caught here.
     */
    @Override
    public T getDataFor(Cookie cookie) {
        if (cookie != null) {
            byte[] bArray = getEncodedDataFor(cookie);
            if (bArray != null) {
                return mDecoder.decode(new ByteArrayInputStream(bArray));
            }
        }

        return null;
    }

    /**
     * Does the same locked position-and-copy read as the FileIndexEntry overload but returns the
     * raw array. On failure the log records offset, length and file length, so an out-of-range
     * cookie can be traced.
     */
    @Override
    public byte[] getEncodedDataFor(Cookie cookie) {
        byte[] data = null;
        if (cookie != null) {
            synchronized (mMappedFile) {
                try {
                    mMappedFile.position(cookie.getOffset());
                    final byte[] bytes = new byte[cookie.getLength()];
                    mMappedFile.get(bytes);
                    data = bytes;
                } catch (Exception e) {
                    Log.e(TAG, "Failed to pull byte segment starting at " + cookie.getOffset() + " with length " + cookie.getLength() + " from mmapped file of length " + mFile.length(), e);
                }
            }
        }
        return data;
    }

    public byte[] getEncodedShapeData(Cookie cookie, Integer type) {
        return null;
    }

    @Override
    public ShapeSet shapeSetFor(Cookie cookie) {
        return null;
    }

    @Override
    public CloseableIterator<Entry> iterator() {
        // Passes the sequence number minus the update interval as a string; for example, sequence
        // 1000 and interval 60 give "940", and with no interval it is the sequence number itself.
        return new DataFileIterator(mFile, String.valueOf(mSequenceNumber - getUpdateInterval()));
    }
}
