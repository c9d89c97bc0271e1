// Stand-in for ksoap2-android's org.ksoap2.SoapFault: a SOAP Fault reply, thrown with its faultstring.
package org.ksoap2;

import java.io.IOException;

/**
 * Holds only the message; ksoap2's faultcode and faultstring fields are absent here.
 */
public class SoapFault extends IOException {
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
