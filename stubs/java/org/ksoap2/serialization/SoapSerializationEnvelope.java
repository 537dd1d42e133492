// Stands in for ksoap2-android (org.ksoap2), which no package registry here serves: only the members
// this app calls, with the behaviour of the library.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes a {@link SoapObject} as the body of a request (the method element in its namespace, each
 * property a child element typed with xsi:type) and reads the reply body back: an element with
 * child elements (or none at all) becomes a SoapObject, an element with only text a
 * {@link SoapPrimitive}, an element with xsi:nil="true" null.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * .NET (asmx) style: the parameter elements are qualified with the method's namespace, as
     * such services require. Otherwise they are written unqualified.
     */
    public boolean dotNet;

    private final Map<Class<?>, String> xsdTypes = new HashMap<>();
    private Object bodyOut;
    private Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
        xsdTypes.put(String.class, "string");
        xsdTypes.put(Integer.class, "int");
        xsdTypes.put(Long.class, "long");
        xsdTypes.put(Short.class, "short");
        xsdTypes.put(Byte.class, "byte");
        xsdTypes.put(Boolean.class, "boolean");
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first child of the reply's method-response element (the &lt;MethodResult&gt;), or null
     * when there is no reply yet or the response element is empty.
     */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject response = (SoapObject) bodyIn;
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    void addMapping(Class<?> type, String xsdType) {
        xsdTypes.put(type, xsdType);
    }

    @Override
    protected void writeBody(XmlSerializer xw) throws IOException {
        if (!(bodyOut instanceof SoapObject)) {
            throw new IllegalStateException("No SoapObject set with setOutputSoapObject");
        }
        SoapObject method = (SoapObject) bodyOut;
        xw.setPrefix(dotNet ? "" : "n0", method.namespace);
        xw.startTag(method.namespace, method.name);
        writeProperties(xw, method);
        xw.endTag(method.namespace, method.name);
    }

    private void writeProperties(XmlSerializer xw, SoapObject object) throws IOException {
        String childNamespace = dotNet ? object.namespace : "";
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            xw.startTag(childNamespace, name);
            if (value == null) {
                xw.attribute(XSI, "nil", "true");
            } else if (value instanceof SoapObject) {
                writeProperties(xw, (SoapObject) value);
            } else {
                String xsdType = xsdTypes.get(value.getClass());
                if (xsdType == null) {
                    throw new RuntimeException("Cannot serialize: " + value);
                }
                xw.attribute(XSI, "type", "d:" + xsdType);
                xw.text(value.toString());
            }
            xw.endTag(childNamespace, name);
        }
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = readElement(parser);
    }

    /** Reads the element whose START_TAG is current, up to and including its END_TAG. */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        if ("true".equals(parser.getAttributeValue(XSI, "nil"))) {
            skipElement(parser);
            return null;
        }
        StringBuilder text = new StringBuilder();
        SoapObject object = null;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT
                    || event == XmlPullParser.ENTITY_REF) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document in " + name, parser, null);
            }
        }
        if (object != null) {
            return object;
        }
        // An empty element is an object without properties (an empty list), not an empty string.
        return text.length() == 0 ? new SoapObject(namespace, name) : new SoapPrimitive(namespace, name, text.toString());
    }
}
