/* Stand-in for Netroid's Listener (served by no registry): a request's callbacks, delivered on the main thread. */
package com.netroid;

public abstract class Listener<T> {
    public void onPreExecute() {
    }

    public abstract void onSuccess(T response);

    public void onError(NetroidError error) {
    }

    /** Always last, also after a cancel. */
    public void onFinish() {
    }

    public void onProgressChange(long fileSize, long downloadedSize) {
    }
}
