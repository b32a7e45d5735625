/*
 * Adds each parameter to the request in the order given, posts the envelope over HTTP with a
 * 10-second timeout and casts the reply body; since it waits on the network, it must run off the
 * main thread.
 */
package com.zenreren.highqualitycourse.util;

import com.ab.soap.AbSoapParams;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.Map;

/** Blocking SOAP 1.1 (.NET) call; the reply body, or null when the call fails. */
public class SoapUtil {

    public static SoapObject getWebServiceResult(String nameSpace, String methodName, String url, AbSoapParams params) {
        SoapObject request = new SoapObject(nameSpace, methodName);
        for (Map.Entry<String, String> p : params.getParamsList()) {
            request.addProperty(p.getKey(), p.getValue());
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // The SOAPAction joins namespace and method name directly, e.g. namespace "urn:x/" and
            // method "GetList" give "urn:x/GetList".
            new HttpTransportSE(url, 10000).call(nameSpace + methodName, envelope);
            // A SoapFault body is not a SoapObject, so this cast throws and, like any other
            // failure of the call, ends in null.
            return (SoapObject) envelope.bodyIn;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
