// Stand-in for ksoap2-android (org.ksoap2), which no registry here serves: a small SOAP 1.1 client
// with only the members ThemeFetcher calls.
package org.ksoap2;

import java.io.IOException;

/** A soap:Fault answer: thrown from the call and again from getResponse. */
public class SoapFault extends IOException {
    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
