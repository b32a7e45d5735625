/* Stand-in for RxHttpUtils (com.allen.library, served by no registry): entry point of the retrofit/okhttp/rxjava layer. */
package com.allen.library;

import android.app.Application;

import com.allen.library.http.GlobalRxHttp;
import com.allen.library.http.SingleRxHttp;

public class RxHttpUtils {
    private static final RxHttpUtils instance = new RxHttpUtils();

    public static RxHttpUtils getInstance() {
        return instance;
    }

    public RxHttpUtils init(Application app) {
        return this;
    }

    /** The global settings: base address and OkHttpClient. */
    public GlobalRxHttp config() {
        return GlobalRxHttp.getInstance();
    }

    /** A request builder with its own base address. */
    public static SingleRxHttp getSInstance() {
        return new SingleRxHttp();
    }
}
