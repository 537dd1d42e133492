// Stands in for ksoap2-android (org.ksoap2), which no package registry here serves: only the members
// this app calls, with the behaviour of the library.
package org.ksoap2.serialization;

/** A leaf element of a SOAP reply: its text is the value, which toString gives back. */
public class SoapPrimitive {
    final String namespace;
    final String name;
    private final String value;

    SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
