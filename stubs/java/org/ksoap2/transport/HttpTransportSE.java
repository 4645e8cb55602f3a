// Stand-in for the ksoap2 library (org.ksoap2.transport.HttpTransportSE), which no reachable
// registry serves. Lives in stubs/ and is compiled with the app; it has only what CallSoap uses.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a SOAP 1.1 request over HTTP and keeps the reply's text in responseDump.
 */
public class HttpTransportSE {

    private static final int TIMEOUT_MILLIS = 30000;

    private final String url;

    /** Kept for the caller; the reply is always kept in responseDump. */
    public boolean debug;

    /** The text of the last reply, read as UTF-8. */
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * POSTs the envelope to the URL with Content-Type text/xml; charset=utf-8 and the quoted
     * SOAPAction header, and reads the whole reply into responseDump. A reply that is not 2xx, or
     * no connection, throws an IOException with a message.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);

            OutputStream out = connection.getOutputStream();
            try {
                out.write(request);
                out.flush();
            } finally {
                out.close();
            }

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String reply = in == null ? "" : readAll(in);
            // Unlike ksoap2, the reply is not parsed into the envelope; only responseDump holds
            // it.
            responseDump = reply;

            if (code < 200 || code > 299) {
                String detail = reply.length() > 0 ? reply : connection.getResponseMessage();
                throw new IOException("HTTP " + code + ": " + detail);
            }
        } catch (IOException e) {
            // Some connection failures carry no message; the caller returns the message as its
            // result, so give it one.
            if (e.getMessage() == null) {
                throw new IOException(e.toString(), e);
            }
            throw e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
