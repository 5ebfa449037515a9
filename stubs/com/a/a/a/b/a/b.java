package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * Stand-in for Universal Image Loader's LruMemoryCache under its shrunk name: a memory cache
 * holding at most maxSize bytes of bitmaps.
 */
public class b extends LruMemoryCache {

    public b(int maxSize) {
        super(maxSize);
    }
}
