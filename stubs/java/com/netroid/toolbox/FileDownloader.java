/* Stand-in for Netroid's FileDownloader (served by no registry): a download queue that runs at most
 * parallelTaskCount downloads at once; each task has a DownloadController to pause, resume or discard it.
 * Call it on the main thread, where the callbacks also arrive. */
package com.netroid.toolbox;

import com.netroid.Listener;
import com.netroid.NetroidError;
import com.netroid.RequestQueue;
import com.netroid.request.FileDownloadRequest;

import java.util.ArrayList;
import java.util.List;

public class FileDownloader {
    private final RequestQueue requestQueue;
    private final int parallelTaskCount;
    private final List<DownloadController> taskQueue = new ArrayList<>();

    public FileDownloader(RequestQueue queue, int parallelTaskCount) {
        this.requestQueue = queue;
        this.parallelTaskCount = parallelTaskCount;
    }

    public FileDownloadRequest buildRequest(String storeFilePath, String url) {
        return new FileDownloadRequest(storeFilePath, url);
    }

    public DownloadController add(String storeFilePath, String url, Listener<Void> listener) {
        DownloadController controller = new DownloadController(storeFilePath, url, listener);
        taskQueue.add(controller);
        schedule();
        return controller;
    }

    /** The task still queued (not finished nor discarded) for this file and URL, or null. */
    public DownloadController get(String storeFilePath, String url) {
        for (DownloadController c : taskQueue) {
            if (c.storeFilePath.equals(storeFilePath) && c.url.equals(url)) return c;
        }
        return null;
    }

    /** Discards every task. */
    public void clearAll() {
        while (!taskQueue.isEmpty()) taskQueue.get(0).discard();
    }

    private void schedule() {
        int running = 0;
        for (DownloadController c : taskQueue) if (c.status == DownloadController.STATUS_DOWNLOADING) running++;
        for (DownloadController c : new ArrayList<>(taskQueue)) {
            if (running >= parallelTaskCount) return;
            if (c.deploy()) running++;
        }
    }

    private void remove(DownloadController controller) {
        taskQueue.remove(controller);
        schedule();
    }

    public class DownloadController {
        public static final int STATUS_WAITING = 0;
        public static final int STATUS_DOWNLOADING = 1;
        public static final int STATUS_PAUSE = 2;
        public static final int STATUS_SUCCESS = 3;
        public static final int STATUS_DISCARD = 4;
        private final String storeFilePath;
        private final String url;
        private final Listener<Void> listener;
        private FileDownloadRequest request;
        private int status = STATUS_WAITING;

        private DownloadController(String storeFilePath, String url, Listener<Void> listener) {
            this.storeFilePath = storeFilePath;
            this.url = url;
            this.listener = listener;
        }

        public int getStatus() {
            return status;
        }

        private boolean deploy() {
            if (status != STATUS_WAITING) return false;
            request = buildRequest(storeFilePath, url);
            request.setListener(new Listener<Void>() {
                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }

                @Override
                public void onProgressChange(long fileSize, long downloadedSize) {
                    listener.onProgressChange(fileSize, downloadedSize);
                }

                @Override
                public void onSuccess(Void response) {
                    status = STATUS_SUCCESS;
                    listener.onSuccess(response);
                    remove(DownloadController.this);
                }

                @Override
                public void onError(NetroidError error) {
                    // A failed task waits paused, so it can be resumed.
                    status = STATUS_PAUSE;
                    listener.onError(error);
                    schedule();
                }

                @Override
                public void onFinish() {
                    listener.onFinish();
                }
            });
            status = STATUS_DOWNLOADING;
            requestQueue.add(request);
            return true;
        }

        public boolean pause() {
            if (status == STATUS_DOWNLOADING) request.cancel();
            else if (status != STATUS_WAITING) return false;
            status = STATUS_PAUSE;
            schedule();
            return true;
        }

        public boolean resume() {
            if (status != STATUS_PAUSE) return false;
            status = STATUS_WAITING;
            schedule();
            return true;
        }

        public boolean discard() {
            if (status == STATUS_DISCARD || status == STATUS_SUCCESS) return false;
            if (status == STATUS_DOWNLOADING) request.cancel();
            status = STATUS_DISCARD;
            remove(this);
            return true;
        }
    }
}
