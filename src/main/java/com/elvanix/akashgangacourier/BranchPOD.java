/*
 * Runs one branch screen for recording proof of delivery against a waybill number, which is typed,
 * or scanned with the ZXing scanner. Opening the screen starts three background loads that fill
 * the franchisee, delivery status and delivery proof spinners. A lookup then fills the labels and,
 * for an existing record, the form, and sets AWBNumber and PODId. Save and delete send those
 * values back to the SOAP service. Each service call runs on a new thread behind a modal
 * ProgressDialog, parses the XML reply with XmlParserBranch, and posts widget updates through
 * runOnUiThread. The fields mImageUri and picturePath record which attached image, camera photo or
 * gallery pick, goes out with a save.
 */
package com.elvanix.akashgangacourier;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BranchPOD extends AppCompatActivity {
    /**
     * lblDate holds the receive date as dd/MM/yyyy text, and that text is sent as-is in the save
     * record; the other labels only show what the lookup returned.
     */
    TextView lblDate, lblMsg, lblOrigin, lblDestination, lblNormalWght, lblVolWght, lblMode, lblClientInfo;
    EditText edtBarcodeNo, edtDelNotes;
    SearchableSpinner cmbFrName, cmbDelStatus;
    Spinner cmbDelProof;
    ImageView imgCopy;
    Button btnGet, btnPicture, btnPickImage, btnSave, btnReset, btnDelete;
    /**
     * Seeded with today's date on each date-label click and read by onCreateDialog; month is
     * zero-based, as Calendar and DatePicker use it.
     */
    int year, month, day;
    /**
     * arrDocdata and arrDelData hold the pipe-split fields of the last lookup; arrAccdata holds
     * "name|id" entries split on '~'; arrDelStatus and arrDelProof hold pipe-split option names.
     */
    String[] arrDocdata, arrDelData, arrAccdata, arrDelStatus, arrDelProof;
    /**
     * PODId and AWBNumber come from the last OK lookup and identify the record for save and
     * delete; accID is chosen at save time from the franchisee spinner; PODAmt is sent as the last
     * save field and is not assigned anywhere else in this class.
     */
    String currentDate, PODId, AWBNumber, PODStatus, PODAmt = "0", accID;
    /**
     * The three request codes differ from each other, so onActivityResult and
     * onRequestPermissionsResult can tell camera, gallery and permission replies apart.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int STORAGE_PERMISSSION = 121;
    private static final int CAMERA_PERMISSION = 125;
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Path of a gallery image chosen for upload; the empty string means none has been picked.
     */
    String picturePath = "", imageName;
    ArrayAdapter<String> adpDelProof, adpDelStatus, adpAccData;
    /**
     * These lists back the spinner adapters and are only appended to by the loads started in
     * onCreate, so a list's order matches the order of its service reply.
     */
    List<String> lstAccData = new ArrayList<String>();
    List<String> lstDelStatus = new ArrayList<String>();
    List<String> lstDelproof = new ArrayList<String>();
    Uri mImageUri;
    MyLibrary objMylib;
    AppCommon globalData;
    /**
     * The upload of a camera photo and the full-screen preview both read image_POD.jpg from this
     * folder.
     */
    static String imgpath = Environment.getExternalStorageDirectory() + "/Android/data/com.elvanix.akashgangacourier";

    /**
     * Builds the screen, asks for permissions, starts the spinner loads, then wires every button;
     * each button's work runs later in its click handler, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_branch_pod);

        //START INITIALIZE
        edtBarcodeNo = findViewById(R.id.edtBrPodAwbNo);
        lblDate = findViewById(R.id.lblBrPodRecDate);
        cmbFrName = findViewById(R.id.cmbBrPodFrName);
        cmbDelStatus = findViewById(R.id.cmbPODDelStatus);
        cmbDelProof = findViewById(R.id.cmbBrPodDelProof);
        edtDelNotes = findViewById(R.id.edtBrPodDelNotes);
        lblMsg = findViewById(R.id.lblBrPodMsg);
        lblOrigin = findViewById(R.id.lblBrPodOrigin);
        lblDestination = findViewById(R.id.lblBrPodDest);
        lblNormalWght = findViewById(R.id.lblBrPodNorWght);
        lblVolWght = findViewById(R.id.lblBrPodVolWght);
        lblMode = findViewById(R.id.lblBrPodTmode);
        lblClientInfo = findViewById(R.id.lblBrPodClientInfo);
        imgCopy = findViewById(R.id.imgBrPod);
        btnGet = findViewById(R.id.btnBrPodGet);
        btnPicture = findViewById(R.id.btnBrPodTakePicture);
        btnPickImage = findViewById(R.id.btnBrPodPickPicture);
        btnSave = findViewById(R.id.btnBrPodSave);
        btnReset = findViewById(R.id.btnBrPodReset);
        btnDelete = findViewById(R.id.btnBrPodDelete);
        objMylib = new MyLibrary();
        // The application object supplies the token returned by getGTokenNo, which every service
        // call in this screen passes as TokenNo.
        globalData = (AppCommon) getApplicationContext();
        try {

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The reply arrives in onRequestPermissionsResult; a refusal of storage access
                    // closes the screen.
                    ActivityCompat.requestPermissions(BranchPOD.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSSION);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // This uses the same request code as the picture button, so granting it here
                    // opens the camera at once through onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(BranchPOD.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                }
            }
            // The three loads run on separate threads with no order among them; until they finish,
            // the adapters are null and the spinners are empty.
            retreiveFrAcc();
            retreiveDelProof();
            retreiveDelStatus();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //END
        //SET CURRENT DATE AND DATE CLICK
        final Calendar c1 = Calendar.getInstance();
        Date date = c1.getTime();
        // For the fifth day of March this shows 05/03 followed by the four-digit year, the same
        // format getDate writes.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String strDate = dateFormat.format(date);
        lblDate.setText(strDate);
        lblDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the picker's starting date to today before opening it.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                // Activity.showDialog calls onCreateDialog only the first time for an id and
                // reuses that dialog afterwards.
                showDialog(1);
            }
        });

        //START GET DATA
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first means a failed lookup leaves no fields from the previous waybill;
                // resetAllLabel keeps the typed number, which retrievePodDetail reads next.
                lblMsg.setText("");
                resetAllLabel();
                retrievePodDetail();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // getCurrentFocus can be null here; the exception that follows is caught and
                    // only printed.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        //END
        edtBarcodeNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any editor action, not only Done or Enter, clears the form and starts a lookup.
                lblMsg.setText("");
                resetAllLabel();
                // retrievePodDetail returns false, so the action is not consumed and the
                // keyboard's default handling still runs.
                return retrievePodDetail();
            }
        });

        //START IMAGE PREVIEW
        imgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview always opens image_POD.jpg from imgpath, whichever image the
                // ImageView currently shows.
                final ProgressDialog Loading = ProgressDialog.show(BranchPOD.this, "Please wait ...", "Loading Image ...", true);
                Loading.setCancelable(false);
                Thread mythread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(getApplicationContext(), FullScreenImage.class);
                            intent.putExtra("FileName", imgpath + "/image_POD.jpg");
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // Dismissed in finally, so the dialog closes whether or not the
                            // activity start throws.
                            Loading.dismiss();
                        }
                    }
                });
                mythread.start();
            }
        });
        //END

        //START TAKE PICTURE
        btnPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        // Without the camera permission nothing opens now; a grant later starts
                        // the capture from onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(BranchPOD.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                    } else {

                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = objMylib.createTemporaryFile("picture", ".jpg");
                        // Only the file's path is kept; deleting the empty temporary file lets the
                        // camera app create the file at that path itself.
                        file.delete();
                        // Setting mImageUri also decides the save: once a photo has been started,
                        // save reads image_POD.jpg instead of a picked gallery image, unless the
                        // camera is left without a photo while the preview is empty.
                        mImageUri = Uri.fromFile(file);
                        captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);
                        // With EXTRA_OUTPUT set, the full-size photo goes to mImageUri, and
                        // onActivityResult reads it from there rather than from the returned
                        // intent.
                        startActivityForResult(captureIntent, CAMERA_REQUEST);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error While Starting Camera...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //END

        //START PICK IMAGE
        btnPickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen image comes back under RESULT_LOAD_IMAGE, and its file path is read
                // from the MediaStore DATA column.
                Intent i = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        });
        //END

        //START RESET
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the clearing done before a lookup, this also empties the number field and
                // the message.
                resetAllData();
            }
        });
        //END

        //START UPDATE POD
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order: network, empty number, then a number that is not
                // 1 to 18 digits or is zero.
                if (!objMylib.isConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edtBarcodeNo.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter AWB Number...", Toast.LENGTH_SHORT).show();
                    edtBarcodeNo.requestFocus();
                    return;
                }
                if (!objMylib.isValidAwb(edtBarcodeNo.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Enter Valid AWB Number...", Toast.LENGTH_SHORT).show();
                    edtBarcodeNo.requestFocus();
                    return;
                }
                // A date label still showing the resource placeholder text counts as no date;
                // callOnClick opens the picker for the user.
                if (lblDate.getText().toString().equals(getResources().getString(R.string.lblrecDate))) {
                    Toast.makeText(getApplicationContext(), "Enter Proper Receive Date...", Toast.LENGTH_SHORT).show();
                    lblDate.callOnClick();
                    return;
                }
                // lstAccData and arrAccdata are filled in the same order, so a name's index in one
                // finds its "name|id" entry in the other. For example, entry "North|42" puts North
                // in the list and gives accID 42. With a duplicate name, indexOf finds the first.
                // With "Select One", accID keeps whatever it already holds, which a reset sets to
                // "".
                if (!cmbFrName.getSelectedItem().toString().equals("Select One")){
                    accID = arrAccdata[lstAccData.indexOf(cmbFrName.getSelectedItem().toString())].split("[|]")[1];
                }
                // The trailing false makes the dialog non-cancelable, so the form cannot be used
                // until the upload thread dismisses it.
                final ProgressDialog Loading = ProgressDialog.show(BranchPOD.this, "Please Wait", "Uploading POD Copy", true, false);
                Thread mythread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String imageData = "";
                            InputStream inputStream;
                            // The whole file is read into memory in 1024-byte chunks until read
                            // returns -1, then Base64-encoded; DEFAULT flags insert line breaks
                            // into the encoded text.
                            if (picturePath != "") {
                                inputStream = new FileInputStream(picturePath);
                                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(1024);
                                byte[] buffer = new byte[1024];
                                int len = 0;
                                while ((len = inputStream.read(buffer)) >= 0) {
                                    byteBuffer.write(buffer, 0, len);
                                }
                                inputStream.close();

                                imageData = Base64.encodeToString(byteBuffer.toByteArray(), Base64.DEFAULT);
                            }
                            // Runs after the picked-image branch and overwrites imageData, so a
                            // started photo takes priority over a gallery pick.
                            if (mImageUri != null) {
                                inputStream = new FileInputStream(imgpath + "/image_POD.jpg");
                                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(1024);
                                byte[] buffer = new byte[1024];
                                int len = 0;
                                while ((len = inputStream.read(buffer)) >= 0) {
                                    byteBuffer.write(buffer, 0, len);
                                }
                                inputStream.close();
                                imageData = Base64.encodeToString(byteBuffer.toByteArray(), Base64.DEFAULT);
                            }
                            // PODData joins seven fields with '~': number, date, status, proof,
                            // notes, accID and PODAmt. For number 1234567, empty notes and account
                            // 42 it reads 1234567~date~status~proof~~42~0. AWBNumber and PODId are
                            // those of the last lookup.
                            String[] paramname = {"AWBNumber", "PODID", "PODData", "paramImage", "TokenNo"};
                            String[] paramValues = {AWBNumber, PODId,
                                    edtBarcodeNo.getText().toString() + "~" + lblDate.getText().toString() + "~" + cmbDelStatus.getSelectedItem().toString() + "~" + cmbDelProof.getSelectedItem().toString()
                                            + "~" + edtDelNotes.getText().toString() + "~" + accID + "~" + PODAmt, imageData, globalData.getGTokenNo()};

                            CallSoap cs = new CallSoap();
                            // The service method and the SOAP action share one name, and the raw
                            // XML reply comes back as a string.
                            String result = cs.callWebServiceFunctions(paramname, paramValues, "POD_ADDUpdatePOD", "POD_ADDUpdatePOD");
                            BufferedReader bufferedReader = new BufferedReader(new StringReader(result));
                            InputSource inputSource = new InputSource(bufferedReader);
                            XmlParserBranch parser = new XmlParserBranch();
                            // A fresh SAX reader per call feeds the reply into the parser, which
                            // gathers DataModelBranch records in parser.list.
                            XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                            xr.setContentHandler(parser);
                            xr.parse(inputSource);
                            List<DataModelBranch> dataFromHandler = parser.list;
                            // A null list shows nothing at all; each record in it posts its own
                            // toast and message.
                            if (dataFromHandler != null) {
                                for (final DataModelBranch r : dataFromHandler) {
                                    // Only the exact text OK counts as success; any other text is
                                    // shown to the user as the server's message. Both outcomes
                                    // clear the form and the number.
                                    if (r.getPOD_ADDUpdatePODResult().equals("OK")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), "POD Scan Uploaded Successfully...", Toast.LENGTH_SHORT).show();
                                                lblMsg.setText("POD Scan Uploaded Successfully...");
                                                resetAllLabel();
                                                edtBarcodeNo.setText("");
                                            }
                                        });

                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), r.getPOD_ADDUpdatePODResult(), Toast.LENGTH_SHORT).show();
                                                lblMsg.setText(r.getPOD_ADDUpdatePODResult());
                                                resetAllLabel();
                                                edtBarcodeNo.setText("");
                                            }
                                        });

                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Any failure, whether reading the image, calling the service,
                            // parsing, or a null result field, ends here with one generic toast.
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Some Error Occured While Uploading POD Scan...\nPlease Try After Some Time", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            // Runs on every path, so the modal dialog never stays up after the
                            // thread ends.
                            Loading.dismiss();
                        }
                    }
                });
                mythread.start();
            }
        });
        //END

        //START DELETE
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same checks as save, minus the date check, since delete sends only
                // identifiers.
                if (!objMylib.isConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edtBarcodeNo.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter AWB Number...", Toast.LENGTH_SHORT).show();
                    edtBarcodeNo.requestFocus();
                    return;
                }
                if (!objMylib.isValidAwb(edtBarcodeNo.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Enter Valid AWB Number...", Toast.LENGTH_SHORT).show();
                    edtBarcodeNo.requestFocus();
                    return;
                }
                // The delete button is shown only after a lookup finds an existing record, and
                // every reset hides it again.
                final ProgressDialog Loading = ProgressDialog.show(BranchPOD.this, "Please Wait", "Deleting POD Copy", true, false);
                Thread mythread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The record is named by AWBNumber and PODId from the lookup, not by
                            // the text currently in the number field.
                            String[] parameterNames = {"AWBNumber", "PODID", "TokenNo"};
                            String[] parameterValues = {AWBNumber, PODId, globalData.getGTokenNo()};
                            CallSoap call = new CallSoap();
                            String result = call.callWebServiceFunctions(parameterNames, parameterValues, "POD_DeletePOD", "POD_DeletePOD");
                            BufferedReader bufferedReader = new BufferedReader(new StringReader(result));
                            InputSource inputSource = new InputSource(bufferedReader);
                            XmlParserBranch parser = new XmlParserBranch();
                            XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                            xr.setContentHandler(parser);
                            xr.parse(inputSource);
                            List<DataModelBranch> dataFromHandler = parser.list;
                            if (dataFromHandler != null) {
                                for (final DataModelBranch r : dataFromHandler) {
                                    // As with save, only OK counts as success; either way the form
                                    // and the number are cleared afterwards.
                                    if (r.getPOD_DeletePODResult().equals("OK")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), "POD Scan Deleted Successfully...", Toast.LENGTH_SHORT).show();
                                                lblMsg.setText("POD Scan Deleted Successfully...");
                                                resetAllLabel();
                                                edtBarcodeNo.setText("");
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), r.getPOD_DeletePODResult(), Toast.LENGTH_SHORT).show();
                                                lblMsg.setText(r.getPOD_DeletePODResult());
                                                resetAllLabel();
                                                edtBarcodeNo.setText("");
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Some Error Occured While Deleting POD Scan...\nPlease Try After Some Time", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            Loading.dismiss();
                        }
                    }
                });
                mythread.start();
            }
        });
        //END
    }

    /**
     * Stores the picked date so the next opening starts from it, and writes it to the label in the
     * form that save sends.
     */
    DatePickerDialog.OnDateSetListener getDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            BranchPOD.this.year = year;
            BranchPOD.this.month = month;
            BranchPOD.this.day = day;
            // DatePicker months are zero-based, hence the +1. Picking day 7 of January gives day 7
            // and month 0, which becomes 07/01/ followed by the year.
            currentDate = new DecimalFormat("00").format(BranchPOD.this.day)
                    + "/" + new DecimalFormat("00").format(BranchPOD.this.month + 1) + "/"
                    + BranchPOD.this.year;
            lblDate.setText(currentDate);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the two request codes used by this screen are handled; any other code falls through
        // silently.
        switch (requestCode) {
            case STORAGE_PERMISSSION:
                // An empty grantResults, as when the request is interrupted, leaves the screen
                // open.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Allow This Application to access your Phone Storage...", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case CAMERA_PERMISSION:
                // A camera grant always starts photo capture, whichever of startup, the picture
                // button or scanBarcode asked for it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = objMylib.createTemporaryFile("picture", ".jpg");
                        // Same steps as the picture button: an unused temporary path, whose URI is
                        // kept in mImageUri for the result handler and the save.
                        file.delete();
                        mImageUri = Uri.fromFile(file);
                        captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);
                        startActivityForResult(captureIntent, CAMERA_REQUEST);
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "Error While Starting Camera...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Allow This Application to access Camera...", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Scanning needs the camera permission first; if it is missing, only the request is made here.
     */
    public void scanBarcode(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
        } else {
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            // The scanner's reply comes through onActivityResult and is picked out there by
            // IntentIntegrator.parseActivityResult.
            scanIntegrator.initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the photo from mImageUri through MyLibrary, which, as its name says, handles
        // sampling and rotation, then draws it in grayscale for the preview.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            try {
                Bitmap mphoto = MyLibrary.handleSamplingAndRotationBitmap(getApplicationContext(), mImageUri);
                int h = mphoto.getHeight();
                int w = mphoto.getWidth();
                // Render the photo in grayscale
                Bitmap bmpGrayscale = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bmpGrayscale);
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 maps every colour to its gray level, while alpha is left unchanged.
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                c.drawBitmap(mphoto, 0, 0, paint);
                imgCopy.setImageBitmap(bmpGrayscale);
                // Reads back the grayscale bitmap just set, so the file written below holds the
                // gray version, not the original photo.
                Bitmap bitmap = ((BitmapDrawable) imgCopy.getDrawable()).getBitmap();
                // The directory name is the external files directory text with image_POD.jpg
                // appended directly; mkdirs creates it, and a file of the same name is written
                // inside it.
                File path = new File(this.getExternalFilesDir("") + "image_POD" + ".jpg");
                path.mkdirs();
                File file = new File(path, "image_POD" + ".jpg");
                FileOutputStream outStream = new FileOutputStream(file);
                // Written in PNG format, for which the quality argument of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
                // The path passed in is the one written just above; the returned filePath is what
                // is finally displayed.
                String filePath = objMylib.compressImage(path.toString() + "/image_POD" + ".jpg", "image_POD" + ".jpg");
                Bitmap bitmap1 = BitmapFactory.decodeFile(filePath);
                imgCopy.setImageBitmap(bitmap1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A camera left without a photo must not upload the image_POD.jpg of an earlier waybill.
        if (requestCode == CAMERA_REQUEST && resultCode != Activity.RESULT_OK && imgCopy.getDrawable() == null) {
            mImageUri = null;
        }

        // The gallery result needs a non-null intent, whose data URI is resolved to a file path.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                && null != data) {
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // The path is read from the first row; a null cursor or a missing DATA column
                // throws and is caught, which leaves picturePath unchanged.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                // Only the preview changes here; whether this image is uploaded is decided at save
                // from picturePath and mImageUri.
                imgCopy.setImageBitmap(bitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // parseActivityResult returns null for request codes that are not the scanner's, so camera
        // and gallery results skip this branch.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanningResult != null) {
            // A scanner result with no contents means the scan was backed out of.
            if (scanningResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            } else {
                // The scanned text replaces the number, then the same clear-and-lookup sequence
                // runs as for the Get button.
                edtBarcodeNo.setText(scanningResult.getContents());
                lblMsg.setText("");
                resetAllLabel();
                retrievePodDetail();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the whole form, including the number field and the message. It needs adpAccData and
     * adpDelProof, which the loads build.
     */
    private void resetAllData() {
        AWBNumber = "";
        edtBarcodeNo.setText("");
        final java.util.Calendar c1 = Calendar.getInstance();
        Date date = c1.getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String strDate = dateFormat.format(date);
        lblDate.setText(strDate);
        cmbFrName.setSelection(adpAccData.getPosition("Select One"));
        // Status is reset by position 0, not by looking up Select One as the other two spinners
        // are.
        cmbDelStatus.setSelection(0);
        cmbDelProof.setSelection(adpDelProof.getPosition("Select One"));
        edtDelNotes.setText("");
        lblMsg.setText("");
        // Clearing the drawable makes getDrawable return null, the state onActivityResult checks
        // when the camera comes back without a photo.
        imgCopy.setImageResource(0);
        mImageUri = null;
        picturePath = "";
        lblOrigin.setText("");
        lblDestination.setText("");
        lblNormalWght.setText("");
        lblVolWght.setText("");
        lblMode.setText("");
        lblClientInfo.setText("");
        PODId = "";
        accID = "";
        arrDocdata = null;
        arrDelData = null;
        edtBarcodeNo.requestFocus();
        btnDelete.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as resetAllData except that it keeps the number field and the message, because lookups
     * read the number next and callers set their own message.
     */
    private void resetAllLabel() {
        AWBNumber = "";
        final java.util.Calendar c1 = Calendar.getInstance();
        Date date = c1.getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String strDate = dateFormat.format(date);
        lblDate.setText(strDate);
        cmbFrName.setSelection(adpAccData.getPosition("Select One"));
        cmbDelStatus.setSelection(0);
        cmbDelProof.setSelection(adpDelProof.getPosition("Select One"));
        edtDelNotes.setText("");
        imgCopy.setImageResource(0);
        mImageUri = null;
        picturePath = "";
        lblOrigin.setText("");
        lblDestination.setText("");
        lblNormalWght.setText("");
        lblVolWght.setText("");
        lblMode.setText("");
        lblClientInfo.setText("");
        PODId = "";
        accID = "";
        arrDocdata = null;
        arrDelData = null;
        edtBarcodeNo.requestFocus();
        btnDelete.setVisibility(View.INVISIBLE);
    }

    /**
     * Always returns false. Input checks stop the lookup: an empty number, or one that is not 1 to
     * 18 digits or is zero.
     */
    private Boolean retrievePodDetail() {
        // An exception during these checks is only printed, and the lookup still goes ahead.
        try {
            if (edtBarcodeNo.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter AWB Number...", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!objMylib.isValidAwb(edtBarcodeNo.getText().toString())) {
                Toast.makeText(getApplicationContext(), "Enter Valid AWB Number...", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!objMylib.isConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Non-cancelable, so no second lookup can start until this thread ends.
        final ProgressDialog Loading = ProgressDialog.show(BranchPOD.this, "Please Wait", "Retrieving POD Detail...", true, false);
        Thread mythread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] paramname = {"AWBNo", "TokenNo"};
                    // Sends the text now in the field; AWBNumber is set from the reply.
                    String[] paramvalue = {edtBarcodeNo.getText().toString(), globalData.getGTokenNo()};
                    CallSoap cs = new CallSoap();
                    String result = cs.callWebServiceFunctions(paramname, paramvalue, "POD_GetAWBData", "POD_GetAWBData");
                    BufferedReader bufferedReader = new BufferedReader(new StringReader(result));
                    InputSource inputSource = new InputSource(bufferedReader);
                    XmlParserBranch parser = new XmlParserBranch();
                    XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                    xr.setContentHandler(parser);
                    xr.parse(inputSource);
                    List<DataModelBranch> dataFromHandler = parser.list;
                    if (dataFromHandler != null) {
                        for (final DataModelBranch r : dataFromHandler) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A status other than OK is shown as the message, and the form
                                    // and number are cleared.
                                    if (!r.getPODStatus().equals("OK")) {
                                        lblMsg.setText(r.getPODStatus());
                                        Toast.makeText(getApplicationContext(), r.getPODStatus(), Toast.LENGTH_SHORT).show();
                                        resetAllLabel();
                                        edtBarcodeNo.setText("");
                                    } else {
                                        // The -1 limit keeps trailing empty fields, so indexes
                                        // stay fixed. For example, "a||" gives three elements with
                                        // -1 but only one without it.
                                        arrDocdata = r.getAWBData().split("[|]", -1);
                                        arrDelData = r.getPODData().split("[|]", -1);
                                        PODId = r.getPODID();
                                        AWBNumber = r.getAWBNumber();
                                        // An empty first field means no shipment data, so the
                                        // labels stay blank. Otherwise at least ten fields are
                                        // read: 3 origin, 4 destination, 5 and 6 the two weights,
                                        // 7 the mode, 9 the client information, with "-" for any
                                        // empty one.
                                        if (!arrDocdata[0].equals("")) {
                                            lblOrigin.setText(arrDocdata[3].equals("") ? "-" : arrDocdata[3]);
                                            lblDestination.setText(arrDocdata[4].equals("") ? "-" : arrDocdata[4]);
                                            lblNormalWght.setText(arrDocdata[5].equals("") ? "-" : arrDocdata[5]);
                                            lblVolWght.setText(arrDocdata[6].equals("") ? "-" : arrDocdata[6]);
                                            lblMode.setText(arrDocdata[7].equals("") ? "-" : arrDocdata[7]);
                                            lblClientInfo.setText(!arrDocdata[9].equals("") ? arrDocdata[9] : "-");
                                        }
                                        // PODId "0" means no record is saved yet, so the reset
                                        // form stays as it is. Otherwise the form is filled from
                                        // the existing record and deletion is allowed.
                                        if (!PODId.equals("0")) {
                                            // Field 1 reading Found means an image is already
                                            // stored for this record.
                                            if (arrDelData[1].equals("Found")) {
                                                lblMsg.setText("SCAN FILE OF THIS POD IS AVAILABLE...");
                                            }
                                            lblDate.setText(arrDocdata[2]);
                                            // Spinners are set by matching text, so the account
                                            // name in field 4, status in field 6 and proof in
                                            // field 7 must equal an option as loaded; status and
                                            // proof are trimmed first.
                                            cmbFrName.setSelection(adpAccData.getPosition(arrDelData[4]));
                                            cmbDelStatus.setSelection(adpDelStatus.getPosition(arrDelData[6].trim()));
                                            cmbDelProof.setSelection(adpDelProof.getPosition(arrDelData[7].trim()));
                                            edtDelNotes.setText(arrDelData[8].trim());
                                            btnDelete.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Getting Pod Detail...", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    Loading.dismiss();
                }
            }
        });
        mythread.start();
        return false;
    }

    /**
     * The reply is a '~'-separated list of "name|id" entries; the spinner shows the names and
     * keeps the ids in arrAccdata for the save.
     */
    private void retreiveFrAcc() {
        final ProgressDialog Loading = ProgressDialog.show(BranchPOD.this, "Please Wait", "Loading Franchisee Accounts", true, false);
        Thread mythread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] paramname = {"TokenNo"};
                    String[] paramvalue = {globalData.getGTokenNo()};
                    CallSoap cs = new CallSoap();
                    String result = cs.callWebServiceFunctions(paramname, paramvalue, "POD_GetFrnchList", "POD_GetFrnchList");
                    BufferedReader bufferedReader = new BufferedReader(new StringReader(result));
                    InputSource inputSource = new InputSource(bufferedReader);
                    XmlParserBranch parser = new XmlParserBranch();
                    XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                    xr.setContentHandler(parser);
                    xr.parse(inputSource);
                    List<DataModelBranch> dataFromHandler = parser.list;
                    if (dataFromHandler != null) {
                        for (final DataModelBranch r : dataFromHandler) {
                            // If the reply holds several records, each one overwrites the array,
                            // so the last record wins.
                            arrAccdata = r.getPODFranchiseAcc().split("[~]");
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If no record arrived, arrAccdata is still null; the exception is
                                // caught here and the spinner stays empty.
                                int count = arrAccdata.length;
                                for (int i = 0; i < count; i++) {
                                    String[] pd = arrAccdata[i].split("[|]");
                                    lstAccData.add(pd[0]);
                                }
                                adpAccData = new ArrayAdapter<String>(getApplicationContext(), R.layout.style_spinner_text, lstAccData);
                                cmbFrName.setAdapter(adpAccData);
                                // The default selection needs an entry named Select One in the
                                // reply; save treats that name as no account chosen.
                                cmbFrName.setSelection(adpAccData.getPosition("Select One"));
                                cmbFrName.setTitle("Select Franchisee Account");
                                cmbFrName.setPositiveButton("Done");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Retreive Franchisee Accounts...Please Try After Sometime...", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Any failure to load or parse the list closes the screen, since save depends
                    // on these accounts.
                    finish();
                } finally {
                    Loading.dismiss();
                }
            }
        });
        mythread.start();
    }

    /**
     * The reply is one pipe-separated list of proof names, shown as-is in the plain Spinner.
     */
    private void retreiveDelProof() {
        final ProgressDialog Loading = ProgressDialog.show(BranchPOD.this, "Please Wait", "Loading Delivery Proof", true, false);
        Thread mythread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] paramname = {"TokenNo"};
                    String[] paramvalue = {globalData.getGTokenNo()};
                    CallSoap cs = new CallSoap();
                    String result = cs.callWebServiceFunctions(paramname, paramvalue, "POD_GetDelProofList", "POD_GetDelProofList");
                    BufferedReader bufferedReader = new BufferedReader(new StringReader(result));
                    InputSource inputSource = new InputSource(bufferedReader);
                    XmlParserBranch parser = new XmlParserBranch();
                    XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                    xr.setContentHandler(parser);
                    xr.parse(inputSource);
                    List<DataModelBranch> dataFromHandler = parser.list;
                    if (dataFromHandler != null) {
                        for (final DataModelBranch r : dataFromHandler) {
                            // As with the accounts, the last record's list overwrites any earlier
                            // one.
                            arrDelProof = r.getPODDelProof().split("[|]");
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int count = arrDelProof.length;
                                for (int i = 0; i < count; i++) {
                                    lstDelproof.add(arrDelProof[i]);
                                }
                                adpDelProof = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_autocomp, lstDelproof);
                                cmbDelProof.setAdapter(adpDelProof);
                                // Resets match Select One in this adapter, so the reply needs that
                                // entry for them to land on it.
                                cmbDelProof.setSelection(adpDelProof.getPosition("Select One"));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Retreive Delivery Proof.Please Try After Sometime", Toast.LENGTH_SHORT).show();
                        }
                    });
                    finish();
                } finally {
                    Loading.dismiss();
                }
            }
        });
        mythread.start();
    }

    /**
     * The reply is one pipe-separated list of status names; a lookup later selects one of them by
     * its text.
     */
    private void retreiveDelStatus() {
        final ProgressDialog Loading = ProgressDialog.show(BranchPOD.this, "Please Wait", "Loading Delivery Status", true, false);
        Thread mythread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] paramname = {"TokenNo"};
                    String[] paramvalue = {globalData.getGTokenNo()};
                    CallSoap cs = new CallSoap();
                    String result = cs.callWebServiceFunctions(paramname, paramvalue, "POD_GetDelStatusList", "POD_GetDelStatusList");
                    BufferedReader bufferedReader = new BufferedReader(new StringReader(result));
                    InputSource inputSource = new InputSource(bufferedReader);
                    XmlParserBranch parser = new XmlParserBranch();
                    XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                    xr.setContentHandler(parser);
                    xr.parse(inputSource);
                    List<DataModelBranch> dataFromHandler = parser.list;
                    if (dataFromHandler != null) {
                        for (final DataModelBranch r : dataFromHandler) {
                            arrDelStatus = r.getPODDelStatus().split("[|]");
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int count = arrDelStatus.length;
                                for (int i = 0; i < count; i++) {
                                    lstDelStatus.add(arrDelStatus[i]);
                                }
                                adpDelStatus = new ArrayAdapter<String>(getApplicationContext(), R.layout.style_spinner_text, lstDelStatus);
                                cmbDelStatus.setAdapter(adpDelStatus);
                                // Defaults to Select One here, while resets choose position 0
                                // instead.
                                cmbDelStatus.setSelection(adpDelStatus.getPosition("Select One"));
                                cmbDelStatus.setTitle("Select Delivery Status");
                                cmbDelStatus.setPositiveButton("Done");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Retreive Delivery Status.Please Try After Sometime", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Closes the screen on a failed load, as the other two loads do.
                    finish();
                } finally {
                    Loading.dismiss();
                }
            }
        });
        mythread.start();
    }

    /**
     * Ids 1 and 2 build the same picker bound to getDate; this class opens only id 1, and any
     * other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                return new DatePickerDialog(this, getDate, year, month, day);
            case 2:

                return new DatePickerDialog(this, getDate, year, month, day);
        }
        return null;
    }
}
