// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject: a request element with its
// named properties, written as XML in its namespace.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    /** With dotNet the parameters take the method's namespace, otherwise they have none. */
    String toXml(boolean dotNet) {
        String tag = dotNet ? name : "n:" + name;
        StringBuilder xml = new StringBuilder("<" + tag + (dotNet ? " xmlns=\"" : " xmlns:n=\"") + escape(namespace) + "\">");
        for (Map.Entry<String, Object> p : properties.entrySet()) {
            xml.append('<').append(p.getKey()).append('>').append(escape(String.valueOf(p.getValue())))
                    .append("</").append(p.getKey()).append('>');
        }
        return xml.append("</").append(tag).append('>').toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
