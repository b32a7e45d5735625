/* Stand-in for andbase's AbHttpClient (served by no registry): posts a form over HttpURLConnection on a worker
 * thread and reports onStart, onSuccess or onFailure, then onFinish, on the main thread. */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpClient {
    /** The status reported when no HTTP answer came (connection failure). */
    public static final int CONNECT_FAILURE_CODE = 600;
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private int mTimeout = 10000;

    /**
     * The context is ignored in this stub, unlike andbase's AbHttpClient, which keeps the context
     * it is given.
     */
    public AbHttpClient(Context context) {
    }

    public void post(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        POOL.execute(() -> {
            int code = CONNECT_FAILURE_CODE;
            String content = null;
            Throwable error = null;
            try {
                byte[] body = (params == null ? "" : params.getParamString()).getBytes("UTF-8");
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(mTimeout);
                c.setReadTimeout(mTimeout);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
                code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                content = in == null ? null : read(in);
                c.disconnect();
                if (code != HttpURLConnection.HTTP_OK) error = new IOException("HTTP " + code);
            } catch (IOException e) {
                error = e;
                content = e.getMessage();
            }
            final int status = code;
            final String text = content;
            final Throwable failure = error;
            main.post(() -> {
                if (failure == null) listener.onSuccess(status, text);
                else listener.onFailure(status, text, failure);
                listener.onFinish();
            });
        });
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
