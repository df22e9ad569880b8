// Stand-in for ksoap2-android (org.ksoap2), which no registry here serves: a small SOAP 1.1 client
// with only the members ThemeFetcher calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** An element with a namespace and a name, holding its child values in order. */
public class SoapObject {
    public final String namespace;
    public final String name;
    final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    /** A child's value: its text, or a SoapObject when it holds elements itself. */
    public Object getProperty(int index) {
        return properties.get(index).value;
    }
}
