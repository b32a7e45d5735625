/* Stand-in for andbase's AbStringHttpResponseListener (served by no registry): the main-thread callbacks of an AbHttpClient request. */
package com.ab.http;

public abstract class AbStringHttpResponseListener {
    public abstract void onSuccess(int statusCode, String content);

    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onFailure(int statusCode, String content, Throwable error);
}
