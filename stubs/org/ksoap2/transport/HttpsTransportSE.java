// Stand-in for ksoap2-android's org.ksoap2.transport.HttpsTransportSE: the same SOAP call to
// https://host:port/file.
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {
    public HttpsTransportSE(String host, int port, String file, int timeout) {
        // Adds the slash itself, unlike ksoap2, so file is given without one.
        super("https://" + host + ":" + port + "/" + file, timeout);
    }
}
