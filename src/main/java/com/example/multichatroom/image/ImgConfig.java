/*
 * Installs a Picasso singleton once per process, with an LruCache sized to an eighth of the
 * maximum heap; for example, 256 MB gives 32 MB.
 */
package com.example.multichatroom.image;

import com.example.multichatroom.activity.MyApplication;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/** Sets up the app's image loader: Picasso with a memory cache of an eighth of the heap. */
public class ImgConfig {
    private static boolean done;

    public static synchronized void initImageLoader() {
        if (done) {
            return;
        }
        // done is set before the attempt, so a rejected install is not retried on later calls.
        done = true;
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(MyApplication.getInstance())
                    .memoryCache(new LruCache((int) (Runtime.getRuntime().maxMemory() / 8))).build());
        } catch (IllegalStateException e) {
            // Picasso.get() ran first and made its default instance; that one is kept.
        }
    }
}
