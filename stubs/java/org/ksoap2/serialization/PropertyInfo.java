// Stand-in for the ksoap2 library (org.ksoap2.serialization.PropertyInfo), which no reachable
// registry serves. Lives in stubs/ and is compiled with the app; it has only what CallSoap uses.
package org.ksoap2.serialization;

/**
 * One named parameter of a SOAP request; it is written as one child element of the method
 * element, named after the property, holding the value's text.
 */
public class PropertyInfo {

    String name;
    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Accepted for the caller; every value is written as its text, whatever the type. */
    public void setType(Object type) {
    }
}
