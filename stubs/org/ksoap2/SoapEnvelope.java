// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not on any registry here): a SOAP 1.1
// envelope that writes its request and reads the reply body, in the form an ASMX service uses.
package org.ksoap2;

import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    /** The first element of the reply's Body. */
    public Element bodyIn;

    /** Only SOAP 1.1 (VER11) is written. */
    public SoapEnvelope(int version) {
    }

    public String write() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + writeBody() + "</soap:Body></soap:Envelope>";
    }

    protected String writeBody() {
        return String.valueOf(bodyOut);
    }

    /** Parses a reply; a Fault in its Body is thrown as a SoapFault. */
    public void parse(InputStream reply) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(reply)
                .getElementsByTagNameNS(ENV, "Body").item(0);
        bodyIn = firstElement(body);
        if (bodyIn != null && "Fault".equals(bodyIn.getLocalName())) {
            throw new SoapFault(bodyIn.getElementsByTagName("faultstring").item(0).getTextContent());
        }
    }

    public static Element firstElement(Node parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }
}
