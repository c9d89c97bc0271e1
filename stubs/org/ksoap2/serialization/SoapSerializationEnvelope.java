// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes the
// request SoapObject (dotNet: in the form an ASMX service expects) and reads the result's text.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected String writeBody() {
        return ((SoapObject) bodyOut).toXml(dotNet);
    }

    /** The text of the first element inside the response element, such as loginResult. */
    public Object getResponse() {
        // Gives a String; ksoap2 gives a SoapPrimitive whose toString is this text.
        return firstElement(bodyIn).getTextContent();
    }
}
