// Stands in for ksoap2-android (org.ksoap2), which no package registry here serves: only the members
// this app calls, with the behaviour of the library.
package org.ksoap2.serialization;

import java.math.BigDecimal;

/**
 * Lets an envelope write Float, Double and BigDecimal properties (as xsd:float, xsd:double and
 * xsd:decimal); without it such properties cannot be serialized.
 */
public class MarshalFloat {
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(Float.class, "float");
        envelope.addMapping(Double.class, "double");
        envelope.addMapping(BigDecimal.class, "decimal");
    }
}
