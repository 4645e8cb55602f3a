/*
 * Turns a service reply into a list of DataModel objects as a SAX content handler. When one of
 * three response elements starts, a new DataModel is created; each known child element's text is
 * copied into it through the matching setter; and the object is appended to list when its response
 * element closes. The same handler serves tracking, pin-code and login replies, because every
 * setter is keyed only on the element's local name. list is rebuilt in startDocument, so after
 * each parse it holds only that document's objects.
 */
package com.elvanix.akashgangacourier;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParser extends DefaultHandler {
    /**
     * The object being filled. It stays null until the first response element starts, so a field
     * element that appears before one would make its setter call throw NullPointerException.
     */
    private DataModel objHome = null;
    /**
     * Package-private so that callers such as UserLogin can read the results once parse returns.
     */
    List<DataModel> list = null;
    private StringBuilder builder;

    @Override
    public void startDocument() throws SAXException {
        // A fresh list for each document, so results from an earlier parse never carry over.
        list = new ArrayList<DataModel>();
    }



    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        // The buffer is reset at every opening tag, so at a field's closing tag it holds only that
        // field's own text.
        builder=new StringBuilder();
        if (localName.equals("TrackingAWB_ShortResponse")) {
            objHome = new DataModel();
        }
        if (localName.equals("PinCodeSearchResponse")) {
            objHome = new DataModel();
        }
        if (localName.equals("AuthenticUserResponse")) {
            objHome = new DataModel();
        }

    }

    /**
     * Names that match no branch are ignored. For example, <UserType>BR</UserType> ends here with
     * builder holding "BR", and that value is passed to setUserType.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equals("TrackingAWB_ShortResponse")) {
            // The object is added when its closing tag is seen, so an unclosed response element
            // never reaches the list.
            list.add(objHome);
        }
        else if (localName.equals("PinCodeSearchResponse")) {
            list.add(objHome);
        }
        else if (localName.equals("AuthenticUserResponse")) {
            list.add(objHome);
        }
       else if(localName.equals("BookingData")) {
            objHome.setBookingData(builder.toString());
        }

        else if(localName.equals("TrackingData")) {
            objHome.setTrackingData(builder.toString());
        }

        else if(localName.equals("AWBLastStatus")) {
            objHome.setAWBLastStatus(builder.toString());
        }
        else if(localName.equals("LastCenter")) {
            objHome.setLastCenter(builder.toString());
        }
        else if(localName.equals("TrackingStatus")) {
            objHome.setTrackingStatus(builder.toString());
        }
       else if(localName.equals("PinCodeData")) {
            objHome.setPinCodeData(builder.toString());
        }
        else if(localName.equals("PinCodeStatus")) {
            objHome.setPinCodeStatus(builder.toString());
        }
       else if(localName.equals("EntryID")) {
            objHome.setUserEntryID(builder.toString());
        }
        else if(localName.equals("UserName")) {
            objHome.setUserName(builder.toString());
        }
        else if(localName.equals("MobileNo")) {
            objHome.setUserMobileNo(builder.toString());
        }
        else if(localName.equals("UserType")) {
            objHome.setUserType(builder.toString());
        }
        else if(localName.equals("UserAccID")) {
            objHome.setUserAccID(builder.toString());
        }
        else if(localName.equals("AccPattern")) {
            objHome.setUserAccPattern(builder.toString());
        }
        else if(localName.equals("FirstDeviceID")) {
            objHome.setFirstDeviceID(builder.toString());
        }
        else if(localName.equals("UserRegID")) {
            objHome.setUserRegID(builder.toString());
        }
        else if(localName.equals("UserRegCode")) {
            objHome.setUserRegCode(builder.toString());
        }
        else if(localName.equals("UserSRNumber")) {
            objHome.setUserSRNumber(builder.toString());
        }
        else if(localName.equals("UserBRName")) {
            objHome.setUserBRName(builder.toString());
        }
        else if(localName.equals("UserBRCity")) {
            objHome.setUserBRCity(builder.toString());
        }
        else if(localName.equals("UserBRAccID")) {
            objHome.setUserBRAccID(builder.toString());
        }
        else if(localName.equals("TokenNo")) {
            objHome.setTokenNo(builder.toString());
        }
        else if(localName.equals("LoginStatus")) {
            objHome.setLoginStatus(builder.toString());
        }

        else if(localName.equals("AlertMSG")) {
            objHome.setAlertMSG(builder.toString());
        }

    }


    /**
     * SAX may deliver a single text node in several chunks, which is why the text is appended
     * rather than assigned.
     */
    public void characters(char ch[], int start, int length) throws SAXException {

        String chars = new String(ch, start, length);
        builder.append(chars);
    }

}
