// Stands in for ksoap2-android (org.ksoap2), which no package registry here serves: only the members
// this app calls, with the behaviour of the library.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A structured SOAP value: an element name in a namespace and an ordered list of named properties.
 * A property value is a String/number/Boolean (outgoing), a {@link SoapPrimitive} (incoming leaf),
 * another SoapObject, or null (xsi:nil).
 */
public class SoapObject {
    final String namespace;
    final String name;
    private final List<String> propertyNames = new ArrayList<>();
    private final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    /** The value of the first property with this name; an unknown name is an error. */
    public Object getProperty(String name) {
        int index = propertyNames.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return propertyValues.get(index);
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    public String getPropertyAsString(String name) {
        return getProperty(name).toString();
    }

    String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < propertyValues.size(); i++) {
            sb.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
