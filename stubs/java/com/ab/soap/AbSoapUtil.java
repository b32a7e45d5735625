/* Stand-in for andbase's AbSoapUtil (served by no registry): calls a SOAP 1.1 (.NET style) method over the ksoap2
 * stand-in on a worker thread; reports onStart, then onSuccess and onFinish, or onFailure, on the main thread. */
package com.ab.soap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbSoapUtil {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static AbSoapUtil instance;
    private int mTimeout = 10000;

    public static synchronized AbSoapUtil getInstance(Context context) {
        if (instance == null) instance = new AbSoapUtil();
        return instance;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void call(final String url, final String nameSpace, final String methodName, final AbSoapParams params,
                     final AbSoapListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final int timeout = mTimeout;
        main.post(listener::onStart);
        POOL.execute(() -> {
            try {
                SoapObject request = new SoapObject(nameSpace, methodName);
                if (params != null) for (Map.Entry<String, String> e : params.getParamsList()) request.addProperty(e.getKey(), e.getValue());
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                new HttpTransportSE(url, timeout).call(nameSpace + methodName, envelope);
                final Object body = envelope.bodyIn;
                main.post(() -> {
                    if (body instanceof SoapFault) {
                        listener.onFailure(500, (SoapFault) body);
                    } else {
                        listener.onSuccess(200, body != null ? (SoapObject) body : new SoapObject(nameSpace, methodName + "Response"));
                        listener.onFinish();
                    }
                });
            } catch (final Exception e) {
                main.post(() -> listener.onFailure(500, e.getMessage(), e));
            }
        });
    }
}
