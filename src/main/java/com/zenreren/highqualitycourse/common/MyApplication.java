/*
 * Application subclass that sets up crash reporting, socket and HTTP libraries when the process
 * starts. onCreate initializes Bugly, OkSocket and a shared RxHttpUtils client, then registers
 * AppManager for activity lifecycle callbacks. attachBaseContext installs MultiDex before onCreate
 * runs.
 */
package com.zenreren.highqualitycourse.common;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.allen.library.RxHttpUtils;
import com.allen.library.config.OkHttpConfig;
import com.allen.library.cookie.store.SPCookieStore;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.tencent.bugly.Bugly;
import com.zenreren.highqualitycourse.util.AppManager;
import com.xuhao.android.libsocket.sdk.OkSocket;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class MyApplication extends com.example.multichatroom.activity.MyApplication {
    private Map<String , Object> headerMaps = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        OkSocket.initialize(this,true);
        initCustomRxHttpUtils();
        registerActivityLifecycleCallbacks(AppManager.getAppManager());
    }

    private void initCustomRxHttpUtils() {
        // Read, write and connect timeouts are all five. headerMaps is empty at this point.
        OkHttpClient okHttpClient = new OkHttpConfig.Builder(this)
                .setAddInterceptor(new StethoInterceptor())
                .setHeaders(headerMaps)
                .setCache(true)
                .setCookieType(new SPCookieStore(this))
                .setReadTimeout(5)
                .setWriteTimeout(5)
                .setConnectTimeout(5)
                .setDebug(true)
                .build();
        RxHttpUtils.getInstance()
                .init(this)
                .config()
                .setBaseUrl("https://api.douban.com/")
                .setOkClient(okHttpClient);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes from secondary dex files can
        // load once startup code needs them.
        MultiDex.install(this);
    }
}
