package com.dalnetec.pilot.map.base.structures;

import com.dalnetec.io.Cache;
import com.dalnetec.map.provider.cache.ImageFileCache;

/**
 * The tile image cache of one chart component (e.g. "sectionals") in the base map database.
 */
public class ImageFileCacheWrapper extends ImageFileCache {

    public ImageFileCacheWrapper(Cache<String, byte[]> cache, String component) {
        super(cache, component);
    }
}
