// Stand-in for ksoap2-android (org.ksoap2), which no registry here serves: a small SOAP 1.1 client
// with only the members ThemeFetcher calls.
package org.ksoap2;

/** The envelope of one call: what is sent (bodyOut) and what came back (bodyIn). */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    public Object bodyIn;

    /** Only SOAP 1.1 (VER11) is written. */
    public SoapEnvelope(int version) {
    }
}
