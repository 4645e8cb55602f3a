// Stand-in for the ksoap2 library (org.ksoap2.serialization.SoapSerializationEnvelope), which no
// reachable registry serves. Lives in stubs/ and is compiled with the app; it has only what
// CallSoap uses.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * The envelope CallSoap fills: its Body holds the SoapObject given to setOutputSoapObject.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Kept for the caller; the request is written the same way either way. */
    public boolean dotNet;

    private Object bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        this.bodyOut = soapObject;
    }

    @Override
    protected void writeBody(StringBuilder xml) {
        if (bodyOut instanceof SoapObject) {
            ((SoapObject) bodyOut).write(xml);
        }
    }
}
