// Stand-in for the ksoap2 library (org.ksoap2.serialization.SoapObject), which no reachable
// registry serves. Lives in stubs/ and is compiled with the app; it has only what CallSoap uses.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * The method element of a SOAP request: its namespace, its name and its properties in the order
 * they were added.
 */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    /**
     * Appends {@code <m:name xmlns:m="namespace"><Prop>value</Prop>...</m:name>}, one child element
     * per property, in property order, values XML-escaped.
     */
    void write(StringBuilder xml) {
        xml.append("<m:").append(name).append(" xmlns:m=\"").append(escape(namespace)).append("\">");
        for (PropertyInfo property : properties) {
            xml.append('<').append(property.name).append('>');
            if (property.value != null) {
                xml.append(escape(property.value.toString()));
            }
            xml.append("</").append(property.name).append('>');
        }
        xml.append("</m:").append(name).append('>');
    }

    /** Escapes & < > " ' for element text and attribute values. */
    static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&apos;");
                    break;
                default:
                    escaped.append(c);
                    break;
            }
        }
        return escaped.toString();
    }
}
