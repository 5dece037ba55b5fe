// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (no registry serves ksoap2-android).
// Sends a SOAP 1.1 envelope by HTTP POST with its SOAPAction and reads the reply envelope back into it.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private static final int TIMEOUT = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Posts the envelope's bodyOut to the url and parses the reply into envelope.bodyIn. Throws an
     * IOException for a failed connection, an HTTP status other than 200 (or 500 carrying a SOAP
     * Fault) and for a Fault; an XmlPullParserException when the reply is no SOAP envelope.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        if (soapAction == null) {
            soapAction = "\"\"";
        }
        byte[] request = createRequestData(envelope);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
            // The envelope's version is ignored in this stub: the SOAPAction header and the
            // text/xml content type are always sent, unlike ksoap2-android, which for a SOAP 1.2
            // envelope uses application/soap+xml and leaves the SOAPAction header out.
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setFixedLengthStreamingMode(request.length);

            OutputStream os = connection.getOutputStream();
            os.write(request);
            os.flush();
            os.close();

            int status = connection.getResponseCode();
            InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] reply = is == null ? new byte[0] : readAll(is);
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new ByteArrayInputStream(reply), null);
            envelope.parse(parser);
            if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] createRequestData(SoapEnvelope envelope) throws IOException, XmlPullParserException {
        StringWriter out = new StringWriter();
        XmlSerializer writer = XmlPullParserFactory.newInstance().newSerializer();
        writer.setOutput(out);
        writer.startDocument("UTF-8", null);
        envelope.write(writer);
        writer.endDocument();
        writer.flush();
        return out.toString().getBytes("UTF-8");
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        try {
            while ((n = is.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
        } finally {
            is.close();
        }
        return buf.toByteArray();
    }
}
