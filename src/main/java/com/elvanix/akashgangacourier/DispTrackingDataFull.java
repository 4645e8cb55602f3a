/*
 * Displays the full tracking record for the AWB number received in the "BarcodeNo" extra. onCreate
 * binds the labels and buttons, then FetchTrackData runs the SOAP call TrackingAWB_Full on a
 * background thread with the number, version and token from the application object. It parses the
 * XML reply with XmlParserBranch into DataModelBranch items and copies their fields into activity
 * fields, then posts the label, status and transit table updates with runOnUiThread. The scan IDs
 * stored by that fetch are what the two buttons forward to DeliveryProof1 and DeliveryProof, and
 * each button is made visible only when its ID is not "0".
 */
package com.elvanix.akashgangacourier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DispTrackingDataFull extends AppCompatActivity {

    TableLayout tblTrnsitDetail;
    TextView lblHeadLRNo, lblBookingAt, lblDestination, lblDate, lblTime, lblSender, lblReceiver,
            lblMode,lblCurrentStatus,lblLastCenter;
    Button btnDRSScan,btnPODScan;
    /**
     * Written on the worker thread in FetchTrackData and read afterward by the UI-thread runnables
     * it posts; each stays null until a non-null item has been parsed.
     */
    String TrackingStatus, AWBLastStatus, DRSScanId,PODScanId,LastCenter;
    /**
     * TrackingDetail holds the '|' booking fields, TransitDetail one string per '#' transit entry,
     * and tmp the fields of the transit entry being drawn.
     */
    String[] TrackingDetail, TransitDetail, tmp;
    AppCommon globalData;
    List<DataModelBranch> data = null;
    String AWBNo;
    Integer i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_disp_tracking_data_full);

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

        btnDRSScan = findViewById(R.id.btnDRSScan);
        btnPODScan = findViewById(R.id.btnPODScacn);

        // The cast needs AppCommon to be the application class; FetchTrackData reads the version
        // and token numbers from it.
        globalData = (AppCommon) getApplicationContext();

        final Intent intent = getIntent();
        // Kept for the SOAP request and forwarded to both proof screens.
        AWBNo = intent.getStringExtra("BarcodeNo");

        lblHeadLRNo.setText("AWB Number : "+intent.getStringExtra("BarcodeNo"));

        // Returns as soon as the worker thread starts, so the listeners below are attached while
        // the fetch is still running.
        FetchTrackData();

        btnDRSScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getApplicationContext(), DeliveryProof1.class);
                // Carries the scan ID stored from the last parsed item, together with the AWB
                // number.
                i.putExtra("DRSScanId",DRSScanId);
                i.putExtra("BarcodeNo",AWBNo);
                startActivity(i);
            }
        });

        btnPODScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i1 = new Intent(getApplicationContext(), DeliveryProof.class);
                i1.putExtra("PODScanId",PODScanId);
                i1.putExtra("BarcodeNo",AWBNo);
                startActivity(i1);
            }
        });
	}

    private void FetchTrackData() {

        // Indeterminate and not cancelable (the last two arguments), so the user waits until the
        // finally block dismisses it.
        final ProgressDialog Loading = ProgressDialog.show(DispTrackingDataFull.this, "Please Wait",
                "Fetching Tracking Data", true, false);

        new Thread(new Runnable() {
            public void run() {

                try {
                    // Names and values pair up by index in the SOAP request.
                    String[] PropertyName = {"AWBNumber", "VNo", "TokenNo"};
                    String[] PropertyValue = {AWBNo, globalData.getGVersionNo(), globalData.getGTokenNo()};
                    // Blocking network call, which is why this runs off the UI thread; any failure
                    // here or in parsing falls through to the outer catch and its toast.
                    String response = new CallSoap().callWebService(PropertyName, PropertyValue, "TrackingAWB_Full", "TrackingAWB_Full");

                    // The reply string is wrapped as a SAX input source so the handler collects
                    // items while the XML is parsed.
                    BufferedReader reader = new BufferedReader(new StringReader(response));
                    InputSource inputSource = new InputSource(reader);


                    XmlParserBranch myXMLHandler = new XmlParserBranch();
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();

                    xr.setContentHandler(myXMLHandler);
                    xr.parse(inputSource);


                    // The handler's list is read only after parse returns. A null list returns
                    // early; the finally block still dismisses the dialog and no label changes.
                    List<DataModelBranch> items = myXMLHandler.list;
                    if (items == null) {
                        return;
                    }

                    // The last non-null entry wins; booking data is '|'-separated, transit entries '#'-separated
                    for(DataModelBranch item : items){
                        if(item != null){

                            TrackingStatus = item.getTrackingStatus();
                            AWBLastStatus = item.getAWBLastStatus();
                            TrackingDetail = item.getBookingData().split("[|]", -1);
                            TransitDetail = item.getTrackingData().split("[#]");
                            LastCenter = item.getLastCenter();
                            DRSScanId = item.getDRSScanID();
                            PODScanId = item.getPODScanID();
                        }
                    }
                    // If no non-null item was parsed, TrackingStatus is still null here, so this
                    // call throws and the outer catch shows the error toast. Any status other than
                    // "OK" is shown as it is and nothing else is filled.
                    if (!TrackingStatus.equals("OK")) {
                       runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                lblCurrentStatus.setText(TrackingStatus);
                            }
                        });
                    }
                    else
                    {
                        // With an OK status, this exact server message is the one case that skips
                        // the detail view and only prints the status.
                        if(!AWBLastStatus.equals("SPECIFIED AWB IS NOT FOUND")) {
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    try {
                                        // Example: "A|B|C|D|E|F|G" gives seven fields for the
                                        // labels in order. Fewer fields throw at the first missing
                                        // index; the catch then skips the status label and both
                                        // buttons, while the transit table below is still tried.
                                        if(TrackingDetail.length != 0){
                                            lblBookingAt.setText(TrackingDetail[0]);
                                            lblDestination.setText(TrackingDetail[1]);
                                            lblDate.setText(TrackingDetail[2]);
                                            lblTime.setText(TrackingDetail[3]);
                                            lblSender.setText(TrackingDetail[4]);
                                            lblReceiver.setText(TrackingDetail[5]);
                                            lblMode.setText(TrackingDetail[6]);
                                        }

                                        lblCurrentStatus.setText(AWBLastStatus);
                                        // A scan ID of "0" means none; any other value shows its
                                        // button.
                                        if(!DRSScanId.equals("0")){
                                            btnDRSScan.setVisibility(View.VISIBLE);
                                        }
                                        if(!PODScanId.equals("0")){
                                            btnPODScan.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // Splitting an empty tracking string on '#' yields one
                                        // empty element, so an empty first entry means there are
                                        // no transit entries and even the header row is skipped.
                                        if(!TransitDetail[0].equals("")){
                                            TableRow rowHeader = new TableRow(getApplicationContext());
                                            rowHeader.addView(addLabelHeader("T.Type"));
                                            rowHeader.addView(addLabelHeader("Upload By"));
                                            rowHeader.addView(addLabelHeader("Date"));
                                            rowHeader.addView(addLabelHeader("Time"));
                                            rowHeader.addView(addLabelHeader("Weight"));

                                            tblTrnsitDetail.addView(rowHeader);
                                            // Each entry adds one five-column row, then up to two
                                            // extra rows for its remarks.
                                            for (int i = 0; i < TransitDetail.length; i++) {
                                                TableRow row = new TableRow(getApplicationContext());

                                                // Each transit entry needs at least seven '|'
                                                // fields: 0-3 and 5 fill the columns, 4 and 6 hold
                                                // optional remark lines. The -1 limit keeps trailing
                                                // empty fields, so an empty last remark still counts;
                                                // a shorter entry throws and stops the rest of the table.
                                                tmp = TransitDetail[i].split("[|]", -1);
                                                row.addView(addLabel(tmp[0], "", "", ""));
                                                row.addView(addLabel(tmp[1], "", "", ""));
                                                row.addView(addLabel(tmp[2], "", "", ""));
                                                row.addView(addLabel(tmp[3], "", "", ""));
                                                row.addView(addLabel(tmp[5], "", "", ""));

                                                tblTrnsitDetail.addView(row);

                                                if(!tmp[4].equals("")){
                                                    TableRow row1 = new TableRow(getApplicationContext());

                                                    // The empty first cell pushes the remark under the
                                                    // second column, and span 3 stretches it across
                                                    // three columns from there.
                                                    row1.addView(addLabel("", "", "", ""));

                                                    TextView v = new TextView(getApplicationContext());
                                                    TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                                                    params.span = 3;
                                                    v.setLayoutParams(params);
                                                    v.setText(tmp[4]);
                                                    v.setTextColor(Color.parseColor("#212425"));
                                                    v.setPadding(10, 0, 0, 0);
                                                    row1.addView(v);

                                                    tblTrnsitDetail.addView(row1);
                                                }

                                                // Same layout as the remark row above, for the
                                                // second remark field.
                                                if(!tmp[6].equals("")){
                                                    TableRow row2 = new TableRow(getApplicationContext());

                                                    row2.addView(addLabel("", "", "", ""));

                                                    TextView v = new TextView(getApplicationContext());
                                                    TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                                                    params.span = 3;
                                                    v.setLayoutParams(params);
                                                    v.setText(tmp[6]);
                                                    v.setTextColor(Color.parseColor("#212425"));
                                                    v.setPadding(10, 0, 0, 0);
                                                    row2.addView(v);

                                                    tblTrnsitDetail.addView(row2);
                                                }

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Any <br/> tags in the last-center text become newlines;
                                        // a null value throws and is caught here so the rows above
                                        // stay in place.
                                        lblLastCenter.setText(LastCenter.replace("<br/>","\n"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        else
                        {
                            runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    lblCurrentStatus.setText(AWBLastStatus);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Reached on network, parse or null-status failures; the toast must be posted
                    // because this runs on the worker thread.
                    e.printStackTrace();
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            Toast.makeText(getApplicationContext(),"Error While Fetching Tracking Data...", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Runs on every path, including the early return for a null list.
                    Loading.dismiss();
                }
            }
        }).start();
    }

    /**
     * The later setPadding call replaces the 5-pixel horizontal padding, leaving 10 pixels on all
     * sides; the text size of 17 is in scaled pixels.
     */
    private TextView addLabelHeader(String text) {

        TextView lbl = new TextView(getApplicationContext());
        lbl.setTextColor(getResources().getColor(R.color.newBtnText));
        lbl.setPadding(5, 0, 5, 0);
        lbl.setText(text);
        lbl.setPadding(10, 10,10,10);
        lbl.setTextSize(17);

        return lbl;
    }

    /**
     * Same text color as the other labels, with 5-pixel padding and no gravity set.
     */
    private TextView addLabel1(String text) {

        TextView lbl = new TextView(getApplicationContext());
        lbl.setTextColor(getResources().getColor(R.color.newBtnText));
        lbl.setText(text);
        lbl.setPadding(5, 5,5,5);

        return lbl;
    }

    /**
     * Only align controls gravity: "CENTER" or "RIGHT", anything else gives left. pos and type
     * are not read.
     */
    private TextView addLabel(String text, String align, String pos, String type) {

        TextView lbl = new TextView(getApplicationContext());
        lbl.setTextColor(getResources().getColor(R.color.newBtnText));

        lbl.setText(text);

        // Every call in this class passes an empty align, so the default left gravity applies to
        // all table cells.
        switch (align) {
            case "CENTER":
                lbl.setGravity(Gravity.CENTER);
                break;
            case "RIGHT":
                lbl.setGravity(Gravity.RIGHT);
                break;
            default:
                lbl.setGravity(Gravity.LEFT);
                break;
        }
        lbl.setPadding(10,5, 10, 5);

        return lbl;
    }
}
