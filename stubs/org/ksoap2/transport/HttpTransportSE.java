// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: POSTs the envelope with its
// SOAPAction over HTTP or HTTPS and parses the reply; an HTTP error or a SOAP Fault is thrown.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
    private final String url;
    private final int timeout;
    /**
     * Ignored here; in ksoap2 it keeps requestDump and responseDump of each call.
     */
    public boolean debug;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(envelope.write().getBytes("UTF-8"));
        }
        int status = connection.getResponseCode();
        if (status != 200 && status != 500) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        // A .NET service answers a fault with status 500 and the Fault in the reply's Body.
        try (InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream()) {
            envelope.parse(in);
        }
    }
}
