/*
 * Looks up one pincode and shows its service details. onCreate takes the pincode from the
 * "Pincode" extra, shows it in the heading and calls FetchPincodeData. That method blocks the
 * screen with a progress dialog and sends the pincode and app version to the PinCodeSearch SOAP
 * call on a worker thread. It parses the XML reply with XmlParser into DataModel rows, then posts
 * to the UI thread either the status text or one labelled line per field. The worker and the UI
 * runnables share PinCodeStatus and PinCodeDetail.
 */
package com.elvanix.akashgangacourier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Pincode lookup: shows the service data of the pincode passed in the "Pincode" extra.
 */
public class Network extends AppCompatActivity {
    AppCommon globalData;
    TextView lblHeadPincode, lblPincodeData, lblPincodeStatus;
    String Pincode, PinCodeStatus;
    String[] PinCodeDetail;
    // Field order of PinCodeData: pincode|area|city|state|branch|service
    String[] PinCodeLabels = {"Pincode", "Area", "City", "State", "Branch", "Service"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_network);

        lblHeadPincode = findViewById(R.id.lblPincode);
        lblPincodeData = findViewById(R.id.lblPincodeData);
        lblPincodeStatus = findViewById(R.id.lblPincodeStatus);

        globalData = (AppCommon) getApplicationContext();

        Intent intent = getIntent();
        Pincode = intent.getStringExtra("Pincode");
        // getStringExtra gives null when the extra is absent, so the heading then reads "Pincode :
        // null".
        lblHeadPincode.setText("Pincode : " + Pincode);

        FetchPincodeData();
    }

    private void FetchPincodeData() {

        // Indeterminate and not cancelable, so only the finally block at the end of the worker
        // closes it.
        final ProgressDialog Loading = ProgressDialog.show(this, "Please Wait", "Fetching Pincode Data", true, false);

        new Thread(new Runnable() {
            public void run() {

                try {
                    String[] Param = {"Pincode", "VNo"};
                    String[] Value = {Pincode, globalData.getGVersionNo()};
                    String Resp = new CallSoap().callWebService(Param, Value, "PinCodeSearch", "PinCodeSearch");
                    BufferedReader BuffReader = new BufferedReader(new StringReader(Resp));
                    InputSource inputSource = new InputSource(BuffReader);
                    XmlParser PincodeXMLData = new XmlParser();
                    SAXParserFactory SaxParserFactory = SAXParserFactory.newInstance();
                    XMLReader xmlReader = SaxParserFactory.newSAXParser().getXMLReader();
                    xmlReader.setContentHandler(PincodeXMLData);
                    xmlReader.parse(inputSource);

                    List<DataModel> data = PincodeXMLData.list;

                    if (data != null) {

                        // Each non-null row overwrites the two fields, so the last such row in the
                        // reply is the one shown.
                        for (DataModel p : data) {

                            if (p != null) {
                                PinCodeStatus = p.getPinCodeStatus();
                                // The bar is put in brackets because a bare "|" regex matches the
                                // empty string. With the brackets,
                                // "110001|Area|City|State|Branch|Yes" splits into six fields.
                                PinCodeDetail = p.getPinCodeData().split("[|]");
                            }
                        }

                        // Only the exact text "OK" counts as success; anything else is shown both
                        // as the status and as a toast. If the reply has no non-null row,
                        // PinCodeStatus is still null here, so this line throws and the catch
                        // shows the error toast.
                        if (!PinCodeStatus.equals("OK")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lblPincodeStatus.setText(PinCodeStatus);
                                    Toast.makeText(getApplicationContext(), PinCodeStatus, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StringBuilder PinCodeText = new StringBuilder();
                                    // Bounded by both arrays. A reply with four fields shows only
                                    // the Pincode, Area, City and State lines, and fields past the
                                    // sixth are not shown.
                                    for (int i = 0; i < PinCodeDetail.length && i < PinCodeLabels.length; i++) {
                                        if (i > 0) {
                                            PinCodeText.append("\n");
                                        }
                                        PinCodeText.append(PinCodeLabels[i]).append(" : ").append(PinCodeDetail[i]);
                                    }
                                    lblPincodeData.setText(PinCodeText.toString());
                                    lblPincodeStatus.setText("");
                                }
                            });
                        }
                    }
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Fetching Pincode Data...", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    Loading.dismiss();
                }
            }
        }).start();
    }
}
