/* Stand-in for RxHttpUtils' GlobalRxHttp (served by no registry): the global base address and OkHttpClient. */
package com.allen.library.http;

import okhttp3.OkHttpClient;

public class GlobalRxHttp {
    private static final GlobalRxHttp instance = new GlobalRxHttp();
    private String baseUrl;
    private OkHttpClient okClient;

    public static GlobalRxHttp getInstance() {
        return instance;
    }

    public GlobalRxHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public GlobalRxHttp setOkClient(OkHttpClient okClient) {
        this.okClient = okClient;
        return this;
    }

    public synchronized OkHttpClient getOkClient() {
        if (okClient == null) okClient = new OkHttpClient();
        return okClient;
    }
}
