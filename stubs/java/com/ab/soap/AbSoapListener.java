/* Stand-in for andbase's AbSoapListener (served by no registry): the main-thread callbacks of an AbSoapUtil call. */
package com.ab.soap;

import android.os.Handler;
import android.os.Looper;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

public abstract class AbSoapListener {
    public abstract void onSuccess(int statusCode, SoapObject object);

    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onFailure(int statusCode, String content, Throwable error);

    public abstract void onFailure(int statusCode, SoapFault fault);

    /** Reports onFinish on the main thread (AbSoapUtil does so only after a success). */
    public void sendFinishMessage() {
        new Handler(Looper.getMainLooper()).post(this::onFinish);
    }
}
