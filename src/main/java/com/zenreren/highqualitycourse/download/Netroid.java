/*
 * Creates a RequestQueue over an HttpURLConnection stack, with UTF-8 as the default charset and
 * the caller's disk cache. It starts the queue's threads before returning, so callers can add
 * requests at once.
 */
package com.zenreren.highqualitycourse.download;

import android.content.Context;
import android.content.pm.PackageManager;

import com.netroid.Network;
import com.netroid.RequestQueue;
import com.netroid.cache.DiskCache;
import com.netroid.stack.HttpStack;
import com.netroid.stack.HurlStack;
import com.netroid.toolbox.BasicNetwork;

/**
 * Builds and starts the Netroid request queue the download service uses.
 */
public class Netroid {

    public static RequestQueue newRequestQueue(Context context, DiskCache cache) {
        String userAgent = context.getPackageName();
        try {
            // The lookup uses the bare package name. If it fails, the agent stays the package name
            // alone, giving either pkg/12 or just pkg.
            userAgent += "/" + context.getPackageManager().getPackageInfo(userAgent, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpStack stack = new HurlStack(userAgent, null);
        Network network = new BasicNetwork(stack, "UTF-8");
        RequestQueue queue = new RequestQueue(network, RequestQueue.DEFAULT_NETWORK_THREAD_POOL_SIZE, cache);
        queue.start();
        return queue;
    }
}
