/* Stand-in for xUtils 2's BitmapUtils (served by no registry): downloads an image URL on a worker thread,
 * decodes it and hands it to the callback on the main thread. No disk cache is kept. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    /**
     * Neither a memory cache nor the disk cache at diskCachePath is kept, unlike xUtils'
     * BitmapUtils, so each display call downloads the image again.
     */
    public BitmapUtils(Context context, String diskCachePath) {
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                try (InputStream in = c.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                c.disconnect();
            } catch (Exception ignored) {
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) callBack.onLoadCompleted(container, uri, result);
                else callBack.onLoadFailed(container, uri, null);
            });
        });
    }
}
