// Stand-in for ksoap2-android (org.ksoap2), which no registry here serves: a small SOAP 1.1 client
// with only the members ThemeFetcher calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/** Writes the request SoapObject as a SOAP 1.1 envelope and reads the answer back into bodyIn. */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET (ASMX) style: the method's parameters are unqualified, in the method's default namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first child of the answer's response element (for ASMX, METHODResult), or null without one. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"" + ENV + "\"><v:Header /><v:Body>");
        String tag = dotNet ? request.name : "n0:" + request.name;
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        for (PropertyInfo p : request.properties) {
            xml.append('<').append(p.name).append(" i:type=\"d:string\">").append(escape(String.valueOf(p.value)))
                    .append("</").append(p.name).append('>');
        }
        return xml.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads an answer into bodyIn; a soap:Fault is kept there and thrown. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                if (parser.nextTag() == XmlPullParser.END_TAG) {
                    return; // an empty body: no response
                }
                Object body = read(parser);
                if ("Fault".equals(parser.getName()) && body instanceof SoapObject) {
                    SoapObject fault = (SoapObject) body;
                    bodyIn = new SoapFault(child(fault, "faultcode"), child(fault, "faultstring"));
                    throw (SoapFault) bodyIn;
                }
                bodyIn = body instanceof SoapObject ? body : new SoapObject(parser.getNamespace(), parser.getName());
                return;
            }
        }
        throw new XmlPullParserException("no soap:Body in the answer");
    }

    /** At a start tag: reads the element up to its end tag, as text or as a SoapObject of its children. */
    private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                PropertyInfo child = new PropertyInfo();
                child.setName(parser.getName());
                child.setValue(read(parser));
                object.addProperty(child);
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return object.getPropertyCount() == 0 && text.length() > 0 ? text.toString() : object;
    }

    private static String child(SoapObject object, String name) {
        for (PropertyInfo p : object.properties) {
            if (name.equals(p.name)) {
                return String.valueOf(p.value);
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
