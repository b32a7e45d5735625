/* Stand-in for RxHttpUtils' OkHttpConfig (served by no registry): builds the app's OkHttpClient. Timeouts are in seconds. */
package com.allen.library.config;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpConfig {
    public static class Builder {
        private final Context context;
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAddInterceptor(Interceptor... interceptors) {
            for (Interceptor i : interceptors) builder.addInterceptor(i);
            return this;
        }

        /** Adds these headers to every request. */
        public Builder setHeaders(final Map<String, Object> headers) {
            builder.addInterceptor(chain -> {
                Request.Builder b = chain.request().newBuilder();
                for (Map.Entry<String, Object> h : headers.entrySet()) b.header(h.getKey(), String.valueOf(h.getValue()));
                return chain.proceed(b.build());
            });
            return this;
        }

        /** An HTTP cache in the app's cache folder. */
        public Builder setCache(boolean cache) {
            if (cache) builder.cache(new Cache(new File(context.getCacheDir(), "RxHttpUtilsCache"), 100 * 1024 * 1024));
            return this;
        }

        public Builder setCookieType(CookieJar cookieStore) {
            builder.cookieJar(cookieStore);
            return this;
        }

        public Builder setReadTimeout(long seconds) {
            builder.readTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setWriteTimeout(long seconds) {
            builder.writeTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setConnectTimeout(long seconds) {
            builder.connectTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        /** Logs each request and its answer's status. */
        public Builder setDebug(boolean debug) {
            if (debug) builder.addInterceptor(chain -> {
                Request r = chain.request();
                Response resp = chain.proceed(r);
                Log.d("RxHttpUtils", r.method() + " " + r.url() + " -> " + resp.code());
                return resp;
            });
            return this;
        }

        public OkHttpClient build() {
            return builder.build();
        }
    }
}
