/*
 * Shows tracking details for the AWB number passed in the "BarcodeNo" extra. FetchTrackData calls
 * the TrackingAWB_Short SOAP method on a worker thread, parses the XML with XmlParser and keeps
 * the last non-null record's fields. Booking data is a '|'-separated string mapped onto seven
 * labels. Tracking data is a '#'-separated list of '|'-separated events that become rows of a
 * table built in code with addLabelHeader and addLabel. Each screen section is filled inside its
 * own try block on the UI thread, so malformed data in one part leaves the others shown, and
 * non-OK statuses or a not-found AWB only set the status label.
 */
package com.elvanix.akashgangacourier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DispTrackingData extends AppCompatActivity {
    AppCommon globalData;
    TextView lblHeadLRNo;
    TextView lblBookingAt, lblDestination, lblDate, lblTime, lblSender, lblReceiver, lblMode, lblCurrentStatus,lblLastCenter;
    TableLayout tblTrnsitDetail;
    String TrackingStatus, AWBNo, AWBLastStatus;
    /**
     * Split results handed from the worker thread to the UI runnable: booking fields, and one
     * string per transit event.
     */
    String[] TrackingDetail, TransitDetail;
    /**
     * Fields of the transit event currently being turned into a table row.
     */
    String[] tmp;
    Integer i;
    String LastCenter;

    List<DataModel> data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_disp_tracking_data);

        lblHeadLRNo = findViewById(R.id.lblLRNo);
        lblBookingAt = findViewById(R.id.lblBookingAtValue);
        lblDestination = findViewById(R.id.lblDestinationValue);
        lblDate = findViewById(R.id.lblDateValue);
        lblTime = findViewById(R.id.lblTimeValue);
        lblSender = findViewById(R.id.lblSenderValue);
        lblReceiver = findViewById(R.id.lblReceiverValue);
        lblMode = findViewById(R.id.lblModeValue);
        lblCurrentStatus = findViewById(R.id.lblCurStatus);
        tblTrnsitDetail = findViewById(R.id.AwbFTableTransitDetail);
        lblLastCenter = findViewById(R.id.lblLastCenterValue);

        globalData = (AppCommon) getApplicationContext();

        Intent intent = getIntent();
        AWBNo = intent.getStringExtra("BarcodeNo");
        lblHeadLRNo.setText("AWB Number : " + intent.getStringExtra("BarcodeNo"));

        // The fetch starts as soon as the views are bound; the table is only appended to, never
        // cleared, so it depends on running once per screen.
        FetchTrackData();
    }

    private void FetchTrackData() {

        // Indeterminate and not cancelable; the finally block dismisses it on every path.
        final ProgressDialog Loading = ProgressDialog.show(this, "Please Wait", "Fetching Tracking Data", true, false);

        new Thread(new Runnable() {
            public void run() {

                try {
                    // Only the AWB number and app version are sent; this call carries no token,
                    // unlike the scan-file calls.
                    String[] Param = {"AWBNumber", "VNo"};
                    String[] Value = {AWBNo, globalData.getGVersionNo()};
                    String Resp = new CallSoap().callWebService(Param, Value, "TrackingAWB_Short", "TrackingAWB_Short");
                    BufferedReader BuffReader = new BufferedReader(new StringReader(Resp));
                    InputSource inputSource = new InputSource(BuffReader);
                    // XmlParser collects DataModel records into its list field during parse.
                    XmlParser TrackingXMLData = new XmlParser();
                    SAXParserFactory SaxParserFactory = SAXParserFactory.newInstance();
                    XMLReader xmlReader = SaxParserFactory.newSAXParser().getXMLReader();
                    xmlReader.setContentHandler(TrackingXMLData);
                    xmlReader.parse(inputSource);

                    List<DataModel> data = TrackingXMLData.list;

                    if (data != null) {

                        // Every non-null record overwrites the fields, so the last record decides
                        // what is shown.
                        for (DataModel p : data) {

                            if (p != null) {
                                TrackingStatus = p.getTrackingStatus();
                                AWBLastStatus = p.getAWBLastStatus();
                                // The -1 limit keeps trailing empty fields, so "A|B|||||" still
                                // yields seven entries and each label keeps its position.
                                TrackingDetail = p.getBookingData().split("[|]", -1);
                                // With no limit, trailing empty strings are dropped; an empty
                                // tracking string yields a single empty entry, which skips the
                                // table below.
                                TransitDetail = p.getTrackingData().split("[#]");
                                LastCenter = p.getLastCenter();
                            }
                        }

                        // If no record set TrackingStatus, this equals call throws; the outer
                        // catch then shows a toast, and the screen stays open.
                        if (!TrackingStatus.equals("OK")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lblCurrentStatus.setText(TrackingStatus);
                                }
                            });
                        } else {
                            // An OK reply can still report the AWB as not found, in which case
                            // only that text is shown.
                            if (!AWBLastStatus.equals("SPECIFIED AWB IS NOT FOUND")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            // Fields 0 to 6 go to booking place, destination,
                                            // date, time, sender, receiver and mode; with fewer
                                            // than seven the indexing throws, and the status label
                                            // below is skipped too because it shares this try
                                            // block.
                                            if (TrackingDetail.length != 0) {
                                                lblBookingAt.setText(TrackingDetail[0]);
                                                lblDestination.setText(TrackingDetail[1]);
                                                lblDate.setText(TrackingDetail[2]);
                                                lblTime.setText(TrackingDetail[3]);
                                                lblSender.setText(TrackingDetail[4]);
                                                lblReceiver.setText(TrackingDetail[5]);
                                                lblMode.setText(TrackingDetail[6]);
                                            }

                                            lblCurrentStatus.setText(AWBLastStatus);

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        try {

                                            // The header row is added only when the first event
                                            // string is non-empty.
                                            if (!TransitDetail[0].equals("")) {
                                                TableRow rowTH = new TableRow(getApplicationContext());
                                                rowTH.addView(addLabelHeader("T.Type"));
                                                rowTH.addView(addLabelHeader("Location"));
                                                rowTH.addView(addLabelHeader("Date"));
                                                rowTH.addView(addLabelHeader("Time"));
                                                tblTrnsitDetail.addView(rowTH);

                                                for (int i = 0; i < TransitDetail.length; i++) {

                                                    TableRow rowTD = new TableRow(getApplicationContext());


                                                    // Each event needs at least five fields: type,
                                                    // location, date, time and a remark. For example
                                                    // "IN|CITY|d|t|" gives four cells and an empty
                                                    // remark. With fewer fields the code throws, and no
                                                    // later events are added.
                                                    tmp = TransitDetail[i].split("[|]", -1);
                                                    rowTD.addView(addLabel(tmp[0], "", "", ""));
                                                    rowTD.addView(addLabel(tmp[1], "", "", ""));
                                                    rowTD.addView(addLabel(tmp[2], "", "", ""));
                                                    rowTD.addView(addLabel(tmp[3], "", "", ""));
                                                    tblTrnsitDetail.addView(rowTD);

                                                    // A non-empty remark gets its own row: a blank first
                                                    // cell, then one TextView spanning the other three
                                                    // columns.
                                                    if (!tmp[4].equals("")) {
                                                        TableRow row = new TableRow(getApplicationContext());
                                                        row.addView(addLabel("", "", "", ""));
                                                        TextView labelTV = new TextView(getApplicationContext());
                                                        TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        params.span = 3;
                                                        labelTV.setLayoutParams(params);
                                                        labelTV.setText(tmp[4]);
                                                        labelTV.setTextColor(Color.parseColor("#212425"));
                                                        labelTV.setPadding(10, 0, 0, 0);
                                                        row.addView(labelTV);
                                                        tblTrnsitDetail.addView(row);
                                                    }
                                                }
                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        try {

                                            // Line-break tags in the last-center text become
                                            // newlines; a null value throws here and is only
                                            // logged.
                                            lblLastCenter.setText(LastCenter.replace("<br/>", "\n"));

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lblCurrentStatus.setText(AWBLastStatus);
                                    }
                                });
                            }
                        }
                    }
                } catch (final Exception ex) {
                    // A failed call or parse is logged and toasted, and the screen stays open with
                    // only the AWB header filled.
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Fetching Tracking Data...", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    Loading.dismiss();
                }
            }
        }).start();
    }

    /**
     * Builds a header cell at text size 17; the second padding call replaces the first, so headers
     * end up with 10 px on every side.
     */
    private TextView addLabelHeader(String Labeltext) {
        TextView labelTV = new TextView(getApplicationContext());
        labelTV.setTextColor(getResources().getColor(R.color.newBtnText));
        labelTV.setPadding(5,0,5,0);
        labelTV.setText(Labeltext);
        labelTV.setPadding(10,10,10,10);
        labelTV.setTextSize(17f);
        return labelTV;
    }

    /**
     * A plain cell in the button text color with 5 px padding on all sides and no gravity set.
     */
    private TextView addLabel1(String Labeltext) {
        TextView labelTV = new TextView(getApplicationContext());
        labelTV.setTextColor(getResources().getColor(R.color.newBtnText));
        labelTV.setText(Labeltext);
        labelTV.setPadding(5,5,5,5);
        return labelTV;
    }

    /**
     * Builds a table cell whose gravity comes from Type: "RIGHT", "CENTER", or left for anything
     * else, including the empty string every call here passes. Type must not be null, since
     * switching on a null String throws.
     */
    private TextView addLabel(String Labeltext, String Type, String Param1, String Param2) {

        TextView labelTV = new TextView(getApplicationContext());
        labelTV.setTextColor(getResources().getColor(R.color.newBtnText));
        labelTV.setText(Labeltext);

        switch (Type) {
            case "RIGHT":
                labelTV.setGravity(Gravity.RIGHT);
                break;
            case "CENTER":
                labelTV.setGravity(Gravity.CENTER);
                break;
            default:
                labelTV.setGravity(Gravity.LEFT);
                break;
        }

        labelTV.setPadding(10,5,10,5);
        return labelTV;
    }
}
