package com.dalnetec.pilot.data.incremental.cc;

import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.pilot.data.incrementalindex.CcMessageIndex;

import java.util.Date;

/**
 * One record of a CcIndexedIncrementalUpdate file, as listed in its index. It is also the cookie
 * DataFile reads the record by. Offsets are counted from the start of the file: the index gives
 * the record's relative to the content section.
 */
public class FileIndexEntry implements DataSource.Entry {

    private final String mIdentifier;
    private final float mLat;
    private final float mLon;
    private final int mOffset;
    private final long mIndexOffset;
    private final int mLength;
    private final ShapeDataType mShapeType;
    private final int mShapeOffset;
    private final Date mExpireTime;
    private final String mBaseKey;

    public FileIndexEntry(CcMessageIndex index, long indexOffset, int contentOffset, String baseKey) {
        mIndexOffset = indexOffset;
        mIdentifier = index.key;
        mLat = index.lat != null ? index.lat : 0f;
        mLon = index.lon != null ? index.lon : 0f;
        mOffset = contentOffset + (index.offset != null ? index.offset : 0);
        mLength = index.length != null ? index.length : 0;
        mShapeType = ShapeDataType.FromCode(index.shapeType);
        mShapeOffset = index.shapeOffset != null ? index.shapeOffset : 0;
        mExpireTime = index.expireTime;
        mBaseKey = baseKey;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public float getLat() {
        return mLat;
    }

    public float getLon() {
        return mLon;
    }

    public int getOffset() {
        return mOffset;
    }

    /**
     * Where this entry's index section starts in the file.
     */
    public long getIndexOffset() {
        return mIndexOffset;
    }

    public int getLength() {
        return mLength;
    }

    public ShapeDataType getShapeType() {
        return mShapeType;
    }

    /**
     * Relative to the content section, as DataFile.getShapeSetFor takes it.
     */
    public int getShapeOffset() {
        return mShapeOffset;
    }

    /**
     * Null when the record does not expire.
     */
    public Date getExpireTime() {
        return mExpireTime;
    }

    /**
     * The key of the update this file's records apply on top of.
     */
    public String getBaseKey() {
        return mBaseKey;
    }
}
