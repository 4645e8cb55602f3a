// Stand-in for the ksoap2 library (org.ksoap2.SoapEnvelope), which no reachable registry serves.
// Lives in stubs/ and is compiled with the app; it has only what CallSoap uses, plus what
// HttpTransportSE needs to write the request.
package org.ksoap2;

/**
 * A SOAP envelope of a given version. toXml() gives the whole SOAP 1.1 request document; the
 * content of its Body comes from writeBody, which SoapSerializationEnvelope fills in.
 */
public class SoapEnvelope {

    /** SOAP version 1.1. */
    public static final int VER11 = 110;

    /** Only SOAP 1.1 (VER11) is written, whatever the version given. */
    public SoapEnvelope(int version) {
    }

    /** The request document HttpTransportSE sends. */
    public String toXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        // Always the SOAP 1.1 namespace; ksoap2 uses the 1.2 one for VER12.
        xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        xml.append("<soap:Body>");
        writeBody(xml);
        xml.append("</soap:Body>");
        xml.append("</soap:Envelope>");
        return xml.toString();
    }

    /** Appends the content of the Body element; an envelope with nothing to send leaves it empty. */
    protected void writeBody(StringBuilder xml) {
    }
}
