/* Stand-in for Netroid's FileDownloadRequest (served by no registry): downloads a URL into storeFilePath through
 * storeFilePath + ".tmp", resuming from the .tmp file's length with a Range header; renamed when complete.
 * A file already stored at its full size counts as done. Progress and the result are posted to the main thread. */
package com.netroid.request;

import android.os.Handler;
import android.os.Looper;

import com.netroid.Listener;
import com.netroid.Network;
import com.netroid.NetroidError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileDownloadRequest {
    private final File storeFile;
    private final File temporaryFile;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private volatile boolean canceled;
    private Listener<Void> listener;

    public FileDownloadRequest(String storeFilePath, String url) {
        this.storeFile = new File(storeFilePath);
        this.temporaryFile = new File(storeFilePath + ".tmp");
        this.url = url;
    }

    /** Runs on the worker thread just before the connection opens. */
    public void prepare() {
        addHeader("Range", "bytes=" + temporaryFile.length() + "-");
        addHeader("Accept-Encoding", "identity");
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setListener(Listener<Void> listener) {
        this.listener = listener;
    }

    public void cancel() {
        canceled = true;
    }

    /** Runs the download on the calling (worker) thread. */
    public void perform(Network network) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (!canceled) listener.onPreExecute();
        });
        NetroidError error = null;
        try {
            if (!canceled) download(network, main);
        } catch (Exception e) {
            error = new NetroidError(e);
        }
        final NetroidError failure = error;
        main.post(() -> {
            if (!canceled) {
                if (failure == null) listener.onSuccess(null);
                else listener.onError(failure);
            }
            listener.onFinish();
        });
    }

    private void download(Network network, Handler main) throws IOException {
        prepare();
        HttpURLConnection c = network.open(url, headers);
        try {
            int code = c.getResponseCode();
            if (code != 200 && code != 206) throw new IOException("Unexpected response code " + code + " for " + url);
            String length = c.getHeaderField("Content-Length");
            long fileSize = length == null ? -1 : Long.parseLong(length.trim());
            long downloaded = temporaryFile.length();
            boolean ranged = code == 206;
            if (ranged) {
                fileSize += downloaded;
                String range = c.getHeaderField("Content-Range");
                if (range != null && !range.contains("bytes " + downloaded + "-" + (fileSize - 1))) {
                    throw new IllegalStateException("The Content-Range Header is invalid: " + range + ", please remove the temporary file " + temporaryFile);
                }
            }
            if (fileSize > 0 && storeFile.length() == fileSize) {
                progress(main, fileSize, fileSize);
                return;
            }
            storeFile.getAbsoluteFile().getParentFile().mkdirs();
            try (RandomAccessFile raf = new RandomAccessFile(temporaryFile, "rw"); InputStream in = c.getInputStream()) {
                if (ranged) raf.seek(downloaded);
                else {
                    raf.setLength(0);
                    downloaded = 0;
                }
                byte[] buf = new byte[8192];
                long last = 0;
                for (int n; !canceled && (n = in.read(buf)) != -1; ) {
                    raf.write(buf, 0, n);
                    downloaded += n;
                    if (System.nanoTime() - last > 100_000_000L) {
                        last = System.nanoTime();
                        progress(main, fileSize, downloaded);
                    }
                }
            }
            if (canceled) return;
            progress(main, fileSize, downloaded);
            if (storeFile.exists()) storeFile.delete();
            if (!temporaryFile.renameTo(storeFile)) throw new IOException("Cannot rename " + temporaryFile + " to " + storeFile);
        } finally {
            c.disconnect();
        }
    }

    private void progress(Handler main, final long fileSize, final long downloaded) {
        main.post(() -> {
            if (!canceled) listener.onProgressChange(fileSize, downloaded);
        });
    }
}
