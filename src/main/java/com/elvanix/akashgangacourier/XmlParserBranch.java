/*
 * Turns SOAP-style response XML into a list of DataModelBranch objects as a SAX handler.
 * startDocument creates the list, and each start tag resets the text buffer. A recognised response
 * wrapper also starts a new model, and characters collects the element's text. On each end tag,
 * the buffered text goes to the matching setter, and when the wrapper closes the model is appended
 * to the list. Names are matched on localName, so the parser must report local names
 * (namespace-aware SAX). Field elements are expected inside a wrapper so that objBranch is set
 * before a setter runs.
 */
package com.elvanix.akashgangacourier;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserBranch extends DefaultHandler {
	/**
	 * Results of the parse, read by callers afterwards; holds one model per wrapper element that
	 * closes, in document order.
	 */
	List<DataModelBranch> list = null;
	/**
	 * Model currently being filled; replaced each time a wrapper element opens, and shared by
	 * every field element until the next wrapper.
	 */
	private DataModelBranch objBranch = null;
	/**
	 * Text of the element most recently opened. Because it is reset on every start tag, mixed
	 * content ends up with the text after the last child: for <a><b>x</b>y</a>, ending b sees "x"
	 * and ending a sees "xy".
	 */
	private StringBuilder builder;

	@Override
	public void startDocument() throws SAXException {
		// A new list per document, so reusing this handler for a second parse leaves the field
		// pointing only at the second document's results.
		list = new ArrayList<DataModelBranch>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Reset for every element, wrapper or field, so the setter called at the matching end tag
		// sees only text gathered since this start.
		builder = new StringBuilder();

		// Wrapper names that begin a new model; this set must match the one checked in endElement,
		// or models are created but never added, or added without being recreated.
		if (localName.equals("TrackingAWB_FullResponse")||localName.equals("GetPODScanFileResponse")||localName.equals("GetDRSScanFileResponse")||localName.equals("POD_GetAWBDataResponse")||
				localName.equals("POD_GetFrnchListResponse") ||localName.equals("POD_GetDelProofListResponse")||localName.equals("POD_GetDelStatusListResponse")||localName.equals("POD_DeletePODResponse")||
				localName.equals("POD_ADDUpdatePODResponse")|| localName.equals("RTO_GetFrnchListResponse")||localName.equals("RTO_GetCityListResponse")||localName.equals("RTO_GetReasonListResponse")
				||localName.equals("RTO_GetAWBDataResponse")|| localName.equals("RTO_DeleteRTOResponse")||localName.equals("RTO_ADDUpdatePODResponse")||localName.equals("DRSC_GetDelStatusListResponse")
				||localName.equals("DRSC_GetDelProofListResponse") || localName.equals("DRSC_UpdateDRSResponse")||localName.equals("DRSC_GetDRSDataResponse") || localName.equals("DRSH_ADDDRSResponse")
				||localName.equals("PasswordChangeResponse"))
			{
			objBranch = new DataModelBranch();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The wrapper closing means all its fields have been set, so the finished model is stored;
		// any later fields belong to the next wrapper's model.
		if (localName.equals("TrackingAWB_FullResponse")||localName.equals("GetPODScanFileResponse")||localName.equals("GetDRSScanFileResponse")||localName.equals("POD_GetAWBDataResponse")||
				localName.equals("POD_GetFrnchListResponse") ||localName.equals("POD_GetDelProofListResponse")||localName.equals("POD_GetDelStatusListResponse")||localName.equals("POD_DeletePODResponse")||
				localName.equals("POD_ADDUpdatePODResponse")|| localName.equals("RTO_GetFrnchListResponse")||localName.equals("RTO_GetCityListResponse")||localName.equals("RTO_GetReasonListResponse")
				||localName.equals("RTO_GetAWBDataResponse")|| localName.equals("RTO_DeleteRTOResponse")||localName.equals("RTO_ADDUpdatePODResponse")||localName.equals("DRSC_GetDelStatusListResponse")
				||localName.equals("DRSC_GetDelProofListResponse") || localName.equals("DRSC_UpdateDRSResponse")||localName.equals("DRSC_GetDRSDataResponse") || localName.equals("DRSH_ADDDRSResponse") ||
				localName.equals("PasswordChangeResponse")) {
			list.add(objBranch);
		} else if (localName.equals("BookingData")) {
			// Each field copies the buffered text unchanged, without trimming, so surrounding
			// whitespace in the XML reaches the model.
			objBranch.setBookingData((builder.toString()));
		} else if (localName.equals("TrackingData")) {
			objBranch.setTrackingData((builder.toString()));
		} else if (localName.equals("DRSScanID")) {
			objBranch.setDRSScanID((builder.toString()));
		} else if (localName.equals("PODScanID")) {
			objBranch.setPODScanID((builder.toString()));
		}

		else if (localName.equals("AWBLastStatus")) {
			objBranch.setAWBLastStatus((builder.toString()));
		} else if (localName.equals("LastCenter")) {
			objBranch.setLastCenter((builder.toString()));
		} else if (localName.equals("TrackingStatus")) {
			objBranch.setTrackingStatus((builder.toString()));
		} else if (localName.equals("AWBNumber")) {
			objBranch.setAWBNumber((builder.toString()));
		}

		else if (localName.equals("UploadBY")) {
			objBranch.setUploadBY((builder.toString()));
		} else if (localName.equals("ImageData")) {
			objBranch.setImageData((builder.toString()));
		} else if (localName.equals("ScanCopyStatus")) {
			objBranch.setScanCopyStatus((builder.toString()));
		}

		else if (localName.equals("DRSNumber")) {
			objBranch.setDRSNumber((builder.toString()));
		} else if (localName.equals("AWBData")) {
			objBranch.setAWBData((builder.toString()));
		} else if (localName.equals("PODData")) {
			objBranch.setPODData((builder.toString()));
		} else if (localName.equals("PODID")) {
			objBranch.setPODID((builder.toString()));
		} else if (localName.equals("PODStatus")) {
			objBranch.setPODStatus((builder.toString()));
		}


		// ///////////////////POD
		else if (localName.equals("POD_GetDelStatusListResult")) {
			// List and result elements are stored as one raw string; any structure inside that
			// text is left for the caller to interpret.
			objBranch.setPODDelStatus((builder.toString()));
		} else if (localName.equals("POD_GetFrnchListResult")) {
			objBranch.setPODFranchiseAcc((builder.toString()));
		} else if (localName.equals("POD_GetDelProofListResult")) {
			objBranch.setPODDelProof((builder.toString()));
		} else if (localName.equals("POD_ADDUpdatePODResult")) {
			objBranch.setPOD_ADDUpdatePODResult((builder.toString()));
		} else if (localName.equals("POD_DeletePODResult")) {
			objBranch.setPOD_DeletePODResult((builder.toString()));
		}

		// //////////////////RTO//////////////////////
		else if (localName.equals("RTO_GetFrnchListResult")) {
			objBranch.setRTOFranchiseAcc((builder.toString()));
		} else if (localName.equals("RTO_GetCityListResult")) {
			objBranch.setRTOCityList((builder.toString()));
		} else if (localName.equals("RTO_GetReasonListResult")) {
			objBranch.setRTOResonList((builder.toString()));
		} else if (localName.equals("RTOData")) {
			objBranch.setRTOData((builder.toString()));
		} else if (localName.equals("RTOID")) {
			objBranch.setRTOID((builder.toString()));
		} else if (localName.equals("RTOStatus")) {
			objBranch.setRTOStatus((builder.toString()));
		} else if (localName.equals("RTO_DeleteRTOResult")) {
			// RTO delete and add-update results each have their own setter, separate from the
			// similarly named POD results above.
			objBranch.setRTO_DeleteRTOResult((builder.toString()));
		} else if (localName.equals("RTO_ADDUpdatePODResult")) {
			objBranch.setRTO_ADDUpdatePODResult((builder.toString()));
		}

		// /////////////////DRSC//////////////////////
		else if (localName.equals("DRSC_GetDelStatusListResult")) {
			objBranch.setDRSStatusList((builder.toString()));
		} else if (localName.equals("DRSC_GetDelProofListResult")) {
			objBranch.setDRSDelProofList((builder.toString()));
		} else if (localName.equals("DRSC_UpdateDRSResult")) {
			objBranch.setDRSC_UpdateDRSResult((builder.toString()));
		}

		// ////////DRSH////////

		else if (localName.equals("DRSID")) {
			// DRSID, DRSDate, DRSImgID and DRSStatus share the current model with every other
			// field, so a response carrying several such elements keeps only the last value of
			// each.
			objBranch.setDRSID((builder.toString()));
		} else if (localName.equals("DRSDate")) {
			objBranch.setDRSDate((builder.toString()));
		} else if (localName.equals("DRSImgID")) {
			objBranch.setDRSImgID((builder.toString()));
		} else if (localName.equals("DRSStatus")) {
			objBranch.setDRSStatus((builder.toString()));
		} else if (localName.equals("DRSH_ADDDRSResult")) {
			objBranch.setDRSH_ADDDRSResult((builder.toString()));
		}
		
		
		else if (localName.equals("PasswordChangeResult")) {
			// Element names that match no branch, including result tags not listed here, are
			// ignored and leave the model unchanged.
			objBranch.setPasswordChangeResult((builder.toString()));
		}
		

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// A parser may split one text node across several calls, so the pieces are appended to the
		// buffer rather than assigned.
		String tempString = new String(ch, start, length);
		builder.append(tempString);
	}

}
