/* Stand-in for andbase's AbImageBaseCache (served by no registry): the in-memory bitmap cache. */
package com.ab.cache.image;

import android.graphics.Bitmap;
import android.util.LruCache;

public class AbImageBaseCache {
    private static final AbImageBaseCache instance = new AbImageBaseCache();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static AbImageBaseCache getInstance() {
        return instance;
    }

    public void clearBitmap() {
        cache.evictAll();
    }
}
