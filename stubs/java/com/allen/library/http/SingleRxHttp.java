/* Stand-in for RxHttpUtils' SingleRxHttp (served by no registry): builds a retrofit API for one base address over
 * the global OkHttpClient, with the scalars converter first (so Observable<String> gets the raw body), then gson. */
package com.allen.library.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class SingleRxHttp {
    private String baseUrl;

    public SingleRxHttp baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public <K> K createSApi(Class<K> cls) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(GlobalRxHttp.getInstance().getOkClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(cls);
    }
}
