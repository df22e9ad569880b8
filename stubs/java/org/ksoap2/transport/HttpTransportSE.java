// Stand-in for ksoap2-android (org.ksoap2), which no registry here serves: a small SOAP 1.1 client
// with only the members ThemeFetcher calls.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts an envelope to a SOAP 1.1 endpoint over HTTP and reads the answer into it. */
public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.write().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            // A fault comes with status 500; its envelope is in the error stream.
            boolean ok = connection.getResponseCode() < 400;
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try {
                envelope.parse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
