/* Stand-in for ksoap2-android's SoapFault (served by no registry): a SOAP 1.1 fault read from a reply. */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    /**
     * Only faultstring is kept here; ksoap2's SoapFault also has faultcode, faultactor and detail.
     */
    public String faultstring;

    @Override
    public String getMessage() {
        return faultstring;
    }
}
