/* Stand-in for andbase's AbTask (served by no registry): runs an item's get() on a worker thread, then its update() on the main thread. */
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbTask {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static AbTask newInstance() {
        return new AbTask();
    }

    public void execute(final AbTaskItem item) {
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            item.getListener().get();
            main.post(() -> item.getListener().update());
        });
    }
}
