// Stand-in for ksoap2-android (org.ksoap2), which no registry here serves: a small SOAP 1.1 client
// with only the members ThemeFetcher calls.
package org.ksoap2.serialization;

/** One named value of a SoapObject. */
public class PropertyInfo {
    public String name;
    public Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
