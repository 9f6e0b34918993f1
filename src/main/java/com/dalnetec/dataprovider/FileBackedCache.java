package com.dalnetec.dataprovider;

import com.dalnetec.io.Cache;
import com.dalnetec.io.FileCache;

import java.util.Date;

/**
 * Implementation of Cache interface that uses a com.dalnetec.io.FileCache as its backend data store.
 * This implementation stores values as byte arrays in the file cache, under a component directory.
 *
 * @param <K>
 */
public class FileBackedCache<K> implements Cache<K, byte[]> {

    private static final String TAG = FileBackedCache.class.getSimpleName();

    /**
     * Interface used to map keys to file names within the cache component.
     *
     * @param <K>
     */
    public interface FileCacheKey<K> {
        String getKey(K key);
    }

    private final FileCache mCache;
    private final String mComponent;

    private final FileCacheKey<K> mCacheKey;

    public FileBackedCache(FileCache cache, String component, FileCacheKey<K> cacheKey) {
        mCache = cache;
        // The component must be non-null. Both "wx" and "wx/" yield keys like "wx/KDEN".
        if (!component.endsWith("/")) {
            mComponent = component + "/";
        } else {
            mComponent = component;
        }

        mCacheKey = cacheKey;
    }

    @Override
    public byte[] get(K key) {
        return mCache.get(mComponent + mCacheKey.getKey(key));
    }

    @Override
    public boolean contains(K key) {
        // An entry counts as present when the file cache reports a created time for it.
        return (mCache.getCreatedTime(mComponent + mCacheKey.getKey(key)) != null);
    }

    @Override
    public void put(K key, byte[] value) {
        mCache.put(mComponent + mCacheKey.getKey(key), value);
    }

    @Override
    public Date getTimestamp(K key) {
        return mCache.getCreatedTime(mComponent + mCacheKey.getKey(key));
    }

    @Override
    public void delete(K key) {
        mCache.delete(mComponent + mCacheKey.getKey(key));
    }

    @Override
    public void clear() {
        // No component prefix is passed, so this call is not limited to mComponent.
        mCache.clear();
    }
}
