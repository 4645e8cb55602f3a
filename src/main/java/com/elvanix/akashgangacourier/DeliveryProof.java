/*
 * Shows the proof-of-delivery scan for one shipment. onCreate reads the scan id and barcode from
 * the launching intent. A worker thread then calls the GetPODScanFile SOAP method and parses the
 * XML reply with XmlParserBranch. The last non-null record's status, image, AWB and uploader go
 * into fields that the UI-thread runnables read, so those runnables are posted only after the
 * fields are set. An OK status leads to a Base64 image decoded into a zoomable TouchImageView that
 * replaces the placeholder layout, any other status is shown as text, and the share button saves
 * the displayed image as a JPEG and offers it through a chooser.
 */
package com.elvanix.akashgangacourier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DeliveryProof extends AppCompatActivity {
    TextView lblScanStatus,lblAWBNumber, lblUploadBy;
    ImageView imgbtn;
    /**
     * Base64 text of the scan image from the reply; written on the worker thread and decoded later
     * on the UI thread.
     */
    String resImg;
    /**
     * Not part of the inflated layout; it is added to LayoutDeliveryProof only after a successful
     * fetch, and the share button reads its drawable.
     */
    TouchImageView img;
    /**
     * PODScanID comes from the "PODScanId" intent extra; the other three are filled from the
     * parsed reply.
     */
    String PODScanID, PODScanStatus, AWBNo, UploadBy;
    AppCommon globalData;
    List<DataModelBranch> data = null;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_delivery_proof);

        lblScanStatus = findViewById(R.id.lblScanStatus);
        lblAWBNumber = findViewById(R.id.lblAWBNoValue);
        lblUploadBy = findViewById(R.id.lblUploadByValue);
        imgbtn = findViewById(R.id.imgBtnDelPrf);

        img = new TouchImageView(getApplicationContext());

        // The application object is cast to AppCommon, which supplies the version and token
        // numbers sent with the request.
        globalData = (AppCommon) getApplicationContext();

        Intent intent = getIntent();
        PODScanID = intent.getStringExtra("PODScanId");
        // The barcode is shown at once, and the share caption reads it back from this label.
        lblAWBNumber.setText(intent.getStringExtra("BarcodeNo"));

        imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A fixed folder and file name, so each share overwrites the previous
                    // share_Image.jpg.
                    String folderPath = Environment.getExternalStorageDirectory() + "/Android/data/com.elvanix.akashgangacourier";

                    Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();

                    File folder = new File(folderPath);

                    folder.mkdirs();

                    File file = new File(folder, "share_Image.jpg");

                    FileOutputStream outPut = new FileOutputStream(file);

                    // Quality 100 is the highest JPEG setting; the stream is closed before the
                    // file is handed to other apps.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outPut);

                    outPut.close();

                    Intent sharePictureIntent = new Intent(android.content.Intent.ACTION_SEND);

                    sharePictureIntent.setType("image/jpeg");

                    // The file goes out as a content URI from the FileProvider whose authority is
                    // the package name plus ".fileprovider"; getUriForFile throws if that provider
                    // is not declared or the folder is outside its configured paths, and the catch
                    // below handles it.
                    sharePictureIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file));

                    sharePictureIntent.putExtra(Intent.EXTRA_TEXT, "POD of AWB Number :- " + lblAWBNumber.getText().toString());

                    startActivity(Intent.createChooser(sharePictureIntent, "Share Image"));

                } catch (Exception e) {
                    // Any failure while saving or sharing is logged and reported with a short
                    // toast, and the screen stays open.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error While Sharing Image...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Indeterminate and not cancelable, so the user waits until the finally block dismisses
        // it, whether the fetch succeeds or fails.
        final ProgressDialog Loading = ProgressDialog.show(this, "Please Wait...", "Fetching POD Delivery Proof...", true, false);

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Names and values are paired by position: the scan id, the app version number
                    // and the session token.
                    String[] Param = {"PODScanID", "VNo", "TokenNo"};
                    String[] Value = {PODScanID, globalData.getGVersionNo(), globalData.getGTokenNo()};
                    String Resp = new CallSoap().callWebService(Param, Value, "GetPODScanFile", "GetPODScanFile");

                    BufferedReader BuffReader = new BufferedReader(new StringReader(Resp));
                    InputSource inputSource = new InputSource(BuffReader);
                    // The SAX handler collects records into its list field, which is read once
                    // parse returns.
                    XmlParserBranch PODScanXMLData = new XmlParserBranch();
                    SAXParserFactory SaxParserFactory = SAXParserFactory.newInstance();
                    XMLReader xmlReader = SaxParserFactory.newSAXParser().getXMLReader();
                    xmlReader.setContentHandler(PODScanXMLData);
                    xmlReader.parse(inputSource);

                    List<DataModelBranch> data = PODScanXMLData.list;

                    if (data != null) {
                        // Every non-null record overwrites the fields, so with several records the
                        // last one wins; a null or empty list leaves them unset.
                        for (DataModelBranch p : data) {
                            if (p != null) {
                                PODScanStatus = p.getScanCopyStatus();
                                resImg = p.getImageData();
                                AWBNo = p.getAWBNumber();
                                UploadBy = p.getUploadBY();
                            }
                        }
                    }

                    // If no record set PODScanStatus, this equals call throws, so the catch shows
                    // the error toast and closes the screen; any set status other than OK is shown
                    // verbatim.
                    if (!PODScanStatus.equals("OK")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lblScanStatus.setText(PODScanStatus);
                            }
                        });
                    } else {
                        if (!PODScanStatus.equals("POD SCAN IMAGE IS NOT AVAILABLE...")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lblUploadBy.setText(UploadBy);

                                    // A missing or empty image string leaves the placeholder
                                    // layout in place, while the uploader name is still shown.
                                    if (resImg != null && !resImg.isEmpty()) {
                                        byte[] decodedString = Base64.decode(resImg, Base64.DEFAULT);
                                        // BitmapFactory returns null when the bytes are not a
                                        // decodable image, which leaves the view empty.
                                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        img.setLayoutParams(params);
                                        img.setImageBitmap(decodedByte);
                                        img.setMaxZoom(4f);
                                        LinearLayout ll = findViewById(R.id.LayoutDeliveryProof);
                                        // Clearing the container first makes the zoomable image
                                        // its only child, filling it through the MATCH_PARENT
                                        // params set above.
                                        ll.removeAllViews();
                                        ll.addView(img);
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lblScanStatus.setText(PODScanStatus);
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DeliveryProof.this, "Error while Fetching Delivery Proof.Please Try Again...", Toast.LENGTH_SHORT).show();
                            // A failed call or parse closes this screen after the toast, unlike a
                            // non-OK status, which stays on screen as text.
                            finish();
                        }
                    });
                } finally {
                    Loading.dismiss();
                }
            }
        }).start();
    }
}
