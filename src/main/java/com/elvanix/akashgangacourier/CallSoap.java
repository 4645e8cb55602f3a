package com.elvanix.akashgangacourier;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Thin SOAP 1.1 client. The public methods differ only in which .asmx endpoint they call.
 */
public class CallSoap
{


    /**
     * Any option not listed in the switch ends up at general.asmx.
     */
    public String callWebService(String[] PropertyName, String[] PropertyValue, String SoapMethodName, String SoapMethodUrl){
        return CallService(PropertyName,PropertyValue ,SoapMethodName, SoapMethodUrl,"");
    }

    public String callWebServiceLogin(String[] PropertyName, String[] PropertyValue, String SoapMethodName, String SoapMethodUrl){
        return CallService(PropertyName,PropertyValue ,SoapMethodName, SoapMethodUrl,"LOGIN");
    }

    public String callWebServiceFunctions(String[] PropertyName, String[] PropertyValue, String SoapMethodName, String SoapMethodUrl){
        return CallService(PropertyName,PropertyValue ,SoapMethodName, SoapMethodUrl,"FUNCTIONS");
    }

    public String callWebServiceReports(String[] PropertyName, String[] PropertyValue, String SoapMethodName, String SoapMethodUrl){
        return CallService(PropertyName,PropertyValue ,SoapMethodName, SoapMethodUrl,"REPORTS");
    }


    /**
     * A blocking network call, so it must run off the main thread. Android rejects network use
     * there, and that exception's message would come back as the result. Callers get either the
     * raw response XML or an exception message, which may be null.
     */
    private String CallService(String[] PropertyName,String[] PropertyValue, String SoapMethodName, String SoapMethodUrl,String Option){
        String result="";

        try {



            String NAMESPACE = "http://api.parcelhub.example/";
            String SOAP_ACTION = NAMESPACE + SoapMethodName;
            // The service's address; the courier.serviceUrl setting points it elsewhere
            String HOST = System.getProperty("courier.serviceUrl", "https://api.parcelhub.example/");
            String URL;

            switch (Option){

                case "LOGIN":
                    URL = HOST + "login.asmx";
                    break;

                case "FUNCTIONS":
                    URL = HOST + "functions.asmx";
                    break;

                case "REPORTS":
                    URL = HOST + "reports.asmx";
                    break;

                default:
                    URL = HOST + "general.asmx";
                    break;
            }



            // The body element is named after SoapMethodUrl, while the SOAPAction header uses
            // SoapMethodName.
            SoapObject request = new SoapObject(NAMESPACE, SoapMethodUrl);

            // PropertyName and PropertyValue are parallel arrays. Extra values are ignored, and
            // too few values throw inside the try.
            for (int i = 0; i < PropertyName.length; i++) {
                PropertyInfo pi = new PropertyInfo();
                pi.setName(PropertyName[i]);
                pi.setValue(PropertyValue[i]);
                pi.setType(String.class);
                request.addProperty(pi);
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            // HttpTransportSE fills responseDump only when debug is on.
            androidHttpTransport.debug = true;

            androidHttpTransport.call(SOAP_ACTION, envelope);

            // This is the whole response envelope, not the parsed result, so callers have to
            // extract their own value.
            result= androidHttpTransport.responseDump;


        } catch (Exception e) {
            result= e.getMessage();
        }

        return result;

    }

}
