/* Stand-in for ksoap2-android's SoapEnvelope (served by no registry): a SOAP envelope's outgoing and incoming bodies. */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /** The parsed body: a SoapObject, or a SoapFault when the server answered with a fault. */
    public Object bodyIn;
    public Object bodyOut;

    /** Only SOAP 1.1 (VER11) is written. */
    public SoapEnvelope(int version) {
    }
}
