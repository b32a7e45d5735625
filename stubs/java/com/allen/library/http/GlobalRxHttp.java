/* Stand-in for RxHttpUtils' GlobalRxHttp (served by no registry): the global OkHttpClient. The app builds every API
 * with its own base address (SingleRxHttp), so the global base address is not kept. */
package com.allen.library.http;

import okhttp3.OkHttpClient;

public class GlobalRxHttp {
    private static final GlobalRxHttp instance = new GlobalRxHttp();
    private OkHttpClient okClient;

    public static GlobalRxHttp getInstance() {
        return instance;
    }

    public GlobalRxHttp setBaseUrl(String baseUrl) {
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
