/* Stand-in for Netroid's RequestQueue (served by no registry): runs requests on a pool of worker threads. */
package com.netroid;

import com.netroid.cache.DiskCache;
import com.netroid.request.FileDownloadRequest;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestQueue {
    public static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;
    private final Network network;
    private final int threadPoolSize;
    private ThreadPoolExecutor executor;

    public RequestQueue(Network network, int threadPoolSize, DiskCache cache) {
        this.network = network;
        this.threadPoolSize = threadPoolSize;
    }

    public void start() {
        if (executor != null) executor.shutdownNow();
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Only file downloads are taken, and they run in arrival order, whereas Netroid's queue takes
     * any request and orders them by priority.
     */
    public void add(final FileDownloadRequest request) {
        executor.execute(() -> request.perform(network));
    }
}
