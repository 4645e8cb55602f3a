/*
 * Runs a screen for working through one DRS: a DRS number is looked up through the DRSC_GetDRSData
 * SOAP call, and its AWB rows are shown in a table. A worker thread makes each SOAP call, parses
 * the XML reply with XmlParserBranch and passes UI changes back through runOnUiThread. For each
 * AWB the user picks a row by typing, scanning or tapping its number, edits status, proof and
 * notes in the spinners, and writes them back into that row. Saving joins every table row into one
 * '~' and '|' delimited string, adds an optional Base64 photo from the camera or gallery, and
 * sends both through DRSC_UpdateDRS. The instance fields drsId, strDrsData, mImageUri and
 * picturePath carry state between these steps, and resetAllLabel and resetAllData clear them.
 */
package com.elvanix.akashgangacourier;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Activity that owns every widget and field below; the two spinners get their entries from the
 * server when the activity is created, so they are empty until those calls return.
 */
public class BranchDRSComputerised extends AppCompatActivity {

    EditText edtDrsNo, edtCnoteNo,edtDelNotes;
    Button btnSearch,btnCnoteSearch,btnCnoteUpdate,btntakePicture,btnPickImage,btnSaveDrs;

    ArrayAdapter<String> adpDelStatus,adpDelProof;
    /**
     * strDrsData holds one '|' delimited string per AWB of the loaded DRS and stays null while no
     * DRS is loaded, which is what validateDrsData checks before a save; arrDelStatus and
     * arrDelProof hold the split spinner lists.
     */
    String[] arrDelStatus,arrDelProof,strDrsData;

    /**
     * drsId and drsDate come from a successful DRS fetch and are sent back on save; tblData is
     * rebuilt from the table rows each time save is pressed.
     */
    String drsId = "",drsDate = "",tblData = "";
    /**
     * Both values come from the last successful fetch and are passed back unchanged in the update
     * call; the reset methods do not clear them, but they are overwritten by the next fetch, and a
     * save is refused while strDrsData is null.
     */
    String DRSImgID="",DRSNumber="";
    /**
     * Holds the file path of a picture chosen from the gallery; an empty string means nothing was
     * picked, and the save thread then skips reading it.
     */
    String picturePath = "";

    Spinner cmbDelStatus,cmbDelProof;
    MyLibrary objMylib;
    AppCommon globalData;

    TableLayout tbl;
    ImageView imageView;
    TextView lblMsg;

    /**
     * Directory under external storage where the save thread and the full-screen viewer look for
     * the camera image named image_DRS.jpg.
     */
    static String imgpath= Environment.getExternalStorageDirectory().toString()+"/Android/data/com.elvanix.akashgangacourier";
    /**
     * Request code that marks gallery-pick results in onActivityResult; the remaining constants
     * mark camera results and the three kinds of permission request.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private static final int CAMERA_REQUEST = 1888;
    private static final int STORAGE_PERMISSSION = 121;
    private static final int CAMERA_PERMISSION = 125;
    private static final int SCAN_PERMISSION = 126;
    /**
     * Uri the camera app writes the photo to; a non-null value tells the save thread to upload the
     * camera image, and it is set back to null when the form is reset.
     */
    Uri mImageUri;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity, and the key is still handed on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflates the layout, binds widgets, requests permissions, starts loading the spinner
        // lists and attaches every listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_branch_drscomputerised);

        edtDrsNo = findViewById(R.id.edtCompDrsNo);
        btnSearch = findViewById(R.id.btnCompDrsSearch);
        edtCnoteNo = findViewById(R.id.edtCompDrsCnoteNo);
        cmbDelStatus = findViewById(R.id.cmbCompDrsStatus);
        cmbDelProof  = findViewById(R.id.cmbCompDrsProof);
        edtDelNotes = findViewById(R.id.edtCompDrsNotes);
        tbl = findViewById(R.id.tblCompDrsDocs);
        btnCnoteSearch = findViewById(R.id.btnCompDrsCnoteSearch);
        btnCnoteUpdate = findViewById(R.id.btnCompDrsCnoteUpdate);

        btntakePicture  = findViewById(R.id.btnCompTakePicture);
        btnPickImage    = findViewById(R.id.btnCompPickPicture);
        btnSaveDrs      = findViewById(R.id.btnCompSaveDrs);
        imageView       = findViewById(R.id.imgCompDRS);
        lblMsg          = findViewById(R.id.lblBrDRSMsg);

        objMylib     = new MyLibrary();
        globalData    = ((AppCommon) getApplicationContext());

        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // Runtime permissions exist only from API 23; the storage and camera requests can both
            // fire here one after another, and their answers come back in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.
                        WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.
                            WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSSION);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.
                        permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.
                            CAMERA}, CAMERA_PERMISSION);
                }
            }

            // Each of these starts its own worker thread and progress dialog; if either service
            // call fails, the activity finishes.
            retreiveDelStatus();
            retreiveDelProof();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // Pressing the keyboard action on the DRS field starts a fetch; returning false leaves the
        // default editor action handling in place.
        edtDrsNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                lblMsg.setText("");
                fetchDRSData();
                return false;
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblMsg.setText("");
                // fetchDRSData returns right away and does its network work on a thread, so the
                // keyboard is hidden while the request is still running.
                fetchDRSData();
                try{
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can be null when no view has focus; the resulting exception
                    // is caught and only logged.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        edtCnoteNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // fetchCnoteData returns false only when no table is loaded or the AWB field is
                // empty, so only those cases leave the key event unconsumed.
                return fetchCnoteData();
            }
        });

        btnCnoteSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchCnoteData();
            }
        });

        btnCnoteUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the spinner and notes values into the table row whose AWB text matches
                // the AWB field.
                Boolean cnoteFound = false;

                // An empty table means no DRS has been loaded yet, so there is no row to update.
                if(tbl.getChildCount()==0){
                    Toast.makeText(getApplicationContext(), "Open DRS Entry First...", Toast.LENGTH_SHORT).show();
                    edtDrsNo.requestFocus();
                    return;
                }
                if(edtCnoteNo.getText().toString().length()==0){
                    Toast.makeText(getApplicationContext(), "Enter AWB No. First...", Toast.LENGTH_SHORT).show();
                    edtCnoteNo.requestFocus();
                    return;
                }

                // "Select One" is the placeholder entry in the status list, and a row may not take
                // it as a real status.
                if(cmbDelStatus.getSelectedItem().toString().equals("Select One")){
                    Toast.makeText(getApplicationContext(), "Give Proper Delivery Status...", Toast.LENGTH_SHORT).show();
                    cmbDelStatus.requestFocus();
                    return;
                }

                // Searches the rows in order, matching the first column's text against the typed
                // AWB; the first match is updated and the loop stops there.
                int intRowCnt = tbl.getChildCount();
                for (int i = 0; i < intRowCnt; i++) {
                    View vRow = tbl.getChildAt(i);
                    if (vRow instanceof TableRow) {
                        TableRow row = (TableRow) vRow;

                        TextView txtCnote = (TextView) row.getChildAt(0);
                        if(edtCnoteNo.getText().toString().equals(txtCnote.getText())) {
                            TextView tvdelstatus = (TextView) row.getChildAt(1);
                            tvdelstatus.setText(cmbDelStatus.getSelectedItem().toString());

                            TextView tvdelProof = (TextView) row.getChildAt(2);
                            // Choosing the placeholder proof leaves the row's proof column empty
                            // instead of storing the placeholder text.
                            if(!cmbDelProof.getSelectedItem().toString().equals("Select One")) {
                                tvdelProof.setText(cmbDelProof.getSelectedItem().toString());
                            }
                            else{
                                tvdelProof.setText("");
                            }

                            TextView tvdelNotes = (TextView) row.getChildAt(3);
                            tvdelNotes.setText(edtDelNotes.getText());

                            cnoteFound = true;
                            break;
                        }
                    }
                }

                // No row matched, so nothing was changed; the user is sent back to the AWB field.
                if (!cnoteFound) {
                    Toast.makeText(getApplicationContext(), "Enter Proper C.Note No...", Toast.LENGTH_SHORT).show();
                    edtCnoteNo.requestFocus();
                    return;
                } else {
                    // After a successful update the inputs are cleared and the keyboard is forced
                    // open, ready for the next AWB number.
                    edtCnoteNo.setText("");
                    cmbDelStatus.setSelection(0);
                    cmbDelProof.setSelection(adpDelProof.getPosition("Select One"));
                    edtDelNotes.setText("");

                    edtCnoteNo.requestFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The viewer is opened from a worker thread behind a non-cancelable dialog, which
                // the finally block dismisses whether or not the launch succeeded.
                final ProgressDialog Loading = ProgressDialog.show(BranchDRSComputerised.this, "Please wait ...", "Loading Image ...", true);
                Loading.setCancelable(false);
                Thread t = new Thread(new Runnable() {
                    public void run() {

                        try {
                            Intent intent = new Intent(getApplicationContext(), FullScreenImage.class);
                            // The viewer reads the same imgpath file that the save thread uploads
                            // for camera pictures.
                            intent.putExtra("FileName", imgpath +"/image_DRS.jpg");
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        finally {
                            Loading.dismiss();
                        }
                    }
                });
                t.start();
            }
        });

        btntakePicture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    // Without camera permission it only asks; a grant then reaches the
                    // CAMERA_PERMISSION branch of onRequestPermissionsResult, which launches the
                    // camera itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.
                            permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(BranchDRSComputerised.this, new String[]{Manifest.permission.
                                CAMERA}, CAMERA_PERMISSION);
                    }
                    else {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The temporary file is deleted straight away, so only its name is kept as
                        // the target the camera app writes to through EXTRA_OUTPUT.
                        File f = objMylib.createTemporaryFile("picture", ".jpg");
                        f.delete();
                        // The Uri is kept in a field because the capture result is read in
                        // onActivityResult from mImageUri and not from the returned intent.
                        mImageUri = Uri.fromFile(f);

                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Error While Starting Camera...",Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnPickImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Opens the system picker over external images; the chosen item's file path is
                // resolved in onActivityResult under RESULT_LOAD_IMAGE.
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        });

        btnSaveDrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validateDrsData shows its own message when a check fails, so the click handler
                // just stops.
                if(!validateDrsData()){
                    return;
                }

                // rebuild the row data from scratch on every save attempt
                tblData = "";
                int intRowCnt = tbl.getChildCount();
                // The loop starts at index 1 because row 0 is the header row added by fillDocList.
                // Each data row becomes "AWB|status|proof|notes" and rows are joined with '~'; for
                // example two rows give "A1|DELIVERED|SIGN ONLY|N~A2|DELIVERED|SIGN ONLY|N".
                for (int i = 1; i < intRowCnt; i++) {
                    View vRow = tbl.getChildAt(i);
                    if (vRow instanceof TableRow) {

                        if(!tblData.equals("")){
                            tblData += "~";
                        }

                        TableRow row = (TableRow) vRow;
                        TextView tvCnote = (TextView) row.getChildAt(0);
                        tblData += tvCnote.getText();

                        TextView tvdelstatus = (TextView) row.getChildAt(1);
                        tblData += "|" + tvdelstatus.getText().toString().trim();

                        TextView tvdelProof = (TextView) row.getChildAt(2);
                        tblData += "|" + tvdelProof.getText().toString().trim();

                        TextView tvdelNotes = (TextView) row.getChildAt(3);
                        tblData += "|" + tvdelNotes.getText().toString().trim();
                    }
                }

                // Encoding the image and the SOAP call both run on a worker thread behind a
                // non-cancelable dialog.
                final ProgressDialog Loading = ProgressDialog.show(BranchDRSComputerised.this,"Please wait ...","Uploading Drs ...", true);
                Loading.setCancelable(false);
                Thread t = new Thread(new Runnable() {
                    public void run() {

                        try {
                            String encodeImage = "";
                            // The gallery file is read in 1024-byte chunks until read returns -1,
                            // then Base64-encoded.
                            if (picturePath != "") {
                                //Read picture from File
                                InputStream in = new FileInputStream(picturePath);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                                byte[] buffer = new byte[1024];
                                int i;
                                while ((i = in.read(buffer)) >= 0) {
                                    baos.write(buffer, 0, i);
                                }
                                in.close();
                                encodeImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                            }

                            // Runs after the gallery block, so when both a gallery pick and a
                            // camera Uri are set, the camera image replaces the gallery encoding.
                            if(mImageUri != null){
                                //Read picture from File
                                InputStream in = new FileInputStream(imgpath +"/image_DRS.jpg");
                                ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                                byte[] buffer = new byte[1024];
                                int i;
                                while ((i = in.read(buffer)) >= 0) {
                                    baos.write(buffer, 0, i);
                                }
                                in.close();
                                encodeImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                            }

                            // Names and values are paired by index, so both arrays must keep the
                            // same order and length.
                            String[] paramName = {"DRSNo","DRSID","DRSDate","DRSImgID","AWBData","paramImage","TokenNo"};
                            String[] paramValue = {DRSNumber,drsId,drsDate, DRSImgID,tblData, encodeImage, globalData.getGTokenNo()};

                            CallSoap objsoap = new CallSoap();
                            String response = objsoap.callWebServiceFunctions(paramName, paramValue,
                                    "DRSC_UpdateDRS", "DRSC_UpdateDRS");

                            BufferedReader bufferReader = new BufferedReader(new StringReader(response));
                            InputSource inStream = new InputSource(bufferReader);
                            XmlParserBranch xmlsaxParser = new XmlParserBranch();
                            SAXParserFactory objSaxParserFactory = SAXParserFactory.newInstance();
                            SAXParser objSaxParser = objSaxParserFactory.newSAXParser();
                            XMLReader xr = objSaxParser.getXMLReader();
                            xr.setContentHandler(xmlsaxParser);
                            xr.parse(inStream);

                            // Every result row is handled, and each one posts its own UI update;
                            // "OK" counts as success, and any other text is shown to the user as
                            // the server's message.
                            List<DataModelBranch> list = xmlsaxParser.list;
                            if (list != null){
                                for (final DataModelBranch xmlRowData : list){

                                    if(xmlRowData.getDRSC_UpdateDRSResult().equals("OK")) {

                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), "DRS Scan Uploaded Successfully...", Toast.LENGTH_SHORT).show();
                                                lblMsg.setText("DRS Scan Uploaded Successfully...");
                                                // The form is cleared on success and on a
                                                // server-side refusal alike, so the user has to
                                                // fetch the DRS again to change it.
                                                resetAllLabel();
                                                edtDrsNo.setText("");
                                            }
                                        });
                                    }
                                    else {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), xmlRowData.getDRSC_UpdateDRSResult(), Toast.LENGTH_SHORT).show();
                                                lblMsg.setText(xmlRowData.getDRSC_UpdateDRSResult());
                                                resetAllLabel();
                                                edtDrsNo.setText("");
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // On an exception the form is left as it is, so the user can press
                            // save again with the same data.
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Error While Uploading Drs. Please try Again...", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            Loading.dismiss();
                        }
                    }
                });
                t.start();
            }
        });
    }

    /**
     * Requests camera permission under SCAN_PERMISSION, so a grant starts the barcode scanner and
     * not the photo camera. When permission is already held, ZXing's IntentIntegrator starts the
     * scan and its result comes back through onActivityResult.
     */
    public void scanBarcode(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.
                CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.
                    CAMERA}, SCAN_PERMISSION);
        }
        else {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera result: the photo at mImageUri is decoded through MyLibrary, turned grey, written
        // to storage, compressed and shown.
        if(requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

            try {
                Bitmap photo = MyLibrary.handleSamplingAndRotationBitmap(getApplicationContext(),mImageUri);

                int height = photo.getHeight();
                int width = photo.getWidth();
                // The new ARGB_8888 bitmap has the photo's size, so drawing at 0,0 through the
                // zero-saturation filter fills it exactly.
                Bitmap mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // draw the photo in grayscale
                Canvas canvas = new Canvas(mutableBitmap);
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                canvas.drawBitmap(photo, 0, 0, paint);

                imageView.setImageBitmap(mutableBitmap);

                // This reads back the grey bitmap set just above, since the drawable is a
                // BitmapDrawable made from mutableBitmap.
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                // mediaImage is used as a directory: mkdirs creates it, and the image is written
                // as image_DRS.jpg inside it in PNG format at quality 100.
                File mediaImage = new File(getExternalFilesDir("") + "image_DRS.jpg");
                mediaImage.mkdirs();

                File imgPath = new File(mediaImage,"image_DRS.jpg");
                FileOutputStream fileOutputStream = new FileOutputStream(imgPath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                // compressImage takes the written file and returns the path of its output, and
                // that output is what the image view shows last.
                String filePath = objMylib.compressImage(mediaImage.toString() + "/image_DRS.jpg", "image_DRS.jpg");

                Bitmap decodedBitmap = BitmapFactory.decodeFile(filePath);
                imageView.setImageBitmap(decodedBitmap);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // A camera left without a photo must not upload the image_DRS.jpg of an earlier DRS.
        if (requestCode == CAMERA_REQUEST && resultCode != Activity.RESULT_OK && imageView.getDrawable() == null) {
            mImageUri = null;
        }

        // Gallery result: the content Uri is resolved to a file path through the MediaStore DATA
        // column, and that path is stored for the save thread.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                && null != data) {

            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // The first row of the cursor holds the path; a failing query or cursor step
                // throws, and that is caught below.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();

                imageView.setImageBitmap(BitmapFactory.decodeFile(picturePath));
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // parseActivityResult returns null for request codes that are not a scan, so camera and
        // gallery results go to the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // A scan result with no contents means the scan was cancelled.
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            } else {
                // The scanned text is used as the AWB number and looked up in the table at once,
                // as if it had been typed.
                edtCnoteNo.setText(result.getContents());
                fetchCnoteData();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSSION: {
                // Storage denial closes the activity; an empty grantResults array, which comes
                // from an interrupted request, is ignored.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(),"Allow This Application to access your Phone Storage...",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
            case SCAN_PERMISSION: {
                // A grant asked for by the scan button starts the scanner, not the photo camera.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.initiateScan();
                }
                else{
                    Toast.makeText(getApplicationContext(),"Allow This Application to access Camera...",Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case CAMERA_PERMISSION: {

                // When granted, it runs the same camera launch as the take-picture button, with a
                // fresh temporary target file and a new mImageUri.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        File f = objMylib.createTemporaryFile("picture", ".jpg");
                        f.delete();
                        mImageUri = Uri.fromFile(f);

                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }
                    catch (Exception ex){
                        Toast.makeText(getApplicationContext(),"Error While Starting Camera...",Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(),"Allow This Application to access Camera...",Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Checks before a save: network connection, a non-empty DRS number, and a loaded DRS
     * (strDrsData not null); each failing check shows a toast and returns false.
     */
    protected Boolean validateDrsData(){

        Boolean flgChecking;

        flgChecking = false;

        if (!objMylib.isConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
            return  flgChecking;
        }

        if(edtDrsNo.getText().length()==0){
            Toast.makeText(getApplicationContext(), "Enter DRS No First.", Toast.LENGTH_LONG).show();
            edtDrsNo.requestFocus();
            return  flgChecking;
        }

        if(strDrsData == null) {
            Toast.makeText(getApplicationContext(), "Drs Detail not Found.", Toast.LENGTH_SHORT).show();
            return  flgChecking;
        }

        if(drsId.equals("")){
            Toast.makeText(getApplicationContext(), "Open Drs Entry First...", Toast.LENGTH_SHORT).show();
            edtDrsNo.requestFocus();
        }

        flgChecking = true;
        return flgChecking;
    }

    /**
     * Loads a DRS by number. The network and empty-field checks run on the UI thread and the SOAP
     * call runs on a worker thread; a success stores the DRS fields and rebuilds the table.
     */
    private void fetchDRSData(){
        try {
            if(!objMylib.isConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                return;
            }

            if(edtDrsNo.getText().length()==0){
                Toast.makeText(getApplicationContext(), "Enter DRS No.", Toast.LENGTH_LONG).show();
                return;
            }

            // The number is captured first because resetAllData clears the DRS field, which is
            // then set back.
            final String drsNo = edtDrsNo.getText().toString();
            resetAllData();

            edtDrsNo.setText(drsNo);

            // The final false makes the dialog non-cancelable, so it stays until the finally block
            // dismisses it.
            final ProgressDialog Loading = ProgressDialog.show(this, "Please Wait...", "Fetching Drs Detail...", true, false);
            Thread t = new Thread(new Runnable() {
                public void run() {

                    try {

                        String[] paramName = {"DRSNo", "TokenNo"};
                        String[] paramValue = {drsNo, globalData.getGTokenNo()};

                        CallSoap objsoap = new CallSoap();
                        String response = objsoap.callWebServiceFunctions(paramName, paramValue,
                                "DRSC_GetDRSData", "DRSC_GetDRSData");

                        BufferedReader bufferReader = new BufferedReader(new StringReader(response));
                        InputSource inStream = new InputSource(bufferReader);
                        XmlParserBranch xmlsaxParser = new XmlParserBranch();
                        SAXParserFactory objSaxParserFactory = SAXParserFactory.newInstance();
                        SAXParser objSaxParser = objSaxParserFactory.newSAXParser();
                        XMLReader xr = objSaxParser.getXMLReader();
                        xr.setContentHandler(xmlsaxParser);
                        xr.parse(inStream);

                        List<DataModelBranch> list = xmlsaxParser.list;
                        if (list != null){
                            for (final DataModelBranch xmlRowData : list){
                                // A status other than "OK" is shown as the message and clears the
                                // form, including the DRS number field.
                                if(!xmlRowData.getDRSStatus().equals("OK")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            lblMsg.setText(xmlRowData.getDRSStatus());
                                            Toast.makeText(getApplicationContext(), xmlRowData.getDRSStatus(), Toast.LENGTH_SHORT).show();
                                            resetAllLabel();
                                            edtDrsNo.setText("");
                                        }
                                    });
                                }
                                else{
                                    // These fields are set from the worker thread; the table is
                                    // built afterwards on the UI thread from strDrsData.
                                    DRSNumber = xmlRowData.getDRSNumber();
                                    DRSImgID  = xmlRowData.getDRSImgID();
                                    drsId     = xmlRowData.getDRSID();
                                    drsDate   = xmlRowData.getDRSDate();
                                    // The AWB block is split on '~' into one string per AWB, and
                                    // fillDocList later splits each string on '|'.
                                    strDrsData = xmlRowData.getAWBData().split("[~]");

                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            InputMethodManager inputManager = (InputMethodManager) getApplicationContext().
                                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                                            fillDocList();
                                        }
                                    });
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        // A failed call or parse only shows a toast; whatever was cleared by
                        // resetAllData before the call stays cleared.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Error While Fetching Drs Detail. Please try Again...", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    finally {
                        Loading.dismiss();
                    }
                }
            });
            t.start();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Clears the form after a server reply while keeping the message label; unlike resetAllData it
     * leaves the DRS field text, which callers clear themselves, and it finds the proof
     * placeholder by text instead of by index 0.
     */
    private void resetAllLabel(){
        edtCnoteNo.setText("");
        cmbDelStatus.setSelection(0);
        cmbDelProof.setSelection(adpDelProof.getPosition("Select One"));
        edtDelNotes.setText("");
        tbl.removeAllViews();
        imageView.setImageResource(0);
        mImageUri = null;
        picturePath = "";

        drsId = "";
        drsDate = "";
        tblData = "";
        strDrsData = null;
        edtDrsNo.requestFocus();
    }

    /**
     * Full reset used before a new fetch, including the DRS number and the message label.
     */
    private void resetAllData(){
        edtDrsNo.setText("");
        edtCnoteNo.setText("");
        cmbDelStatus.setSelection(0);
        cmbDelProof.setSelection(0);
        edtDelNotes.setText("");
        tbl.removeAllViews();
        imageView.setImageResource(0);
        mImageUri = null;
        picturePath = "";
        lblMsg.setText("");

        drsId = "";
        drsDate = "";
        tblData = "";
        strDrsData = null;
        edtDrsNo.requestFocus();
    }

    /**
     * Loads the row matching the AWB field into the spinners and notes. It returns false only when
     * no table is loaded or the field is empty, and true otherwise, including when no row matched.
     */
    private Boolean fetchCnoteData(){

        Boolean cnoteFound = false;
        if(tbl.getChildCount()==0){
            Toast.makeText(getApplicationContext(), "Open DRS Entry First...", Toast.LENGTH_SHORT).show();
            edtDrsNo.requestFocus();
            return cnoteFound;
        }
        if(edtCnoteNo.getText().toString().length()==0){
            Toast.makeText(getApplicationContext(), "Enter AWB No. First...", Toast.LENGTH_SHORT).show();
            edtCnoteNo.requestFocus();
            return cnoteFound;
        }

        int intRowCnt = tbl.getChildCount();
        // The header row is scanned too, since the loop starts at index 0; the first row whose
        // first column matches wins.
        for (int i = 0; i < intRowCnt; i++) {
            View v = tbl.getChildAt(i);
            if (v instanceof TableRow) {

                TableRow row = (TableRow) v;
                TextView txtCnote = (TextView) row.getChildAt(0);

                if(edtCnoteNo.getText().toString().equals(txtCnote.getText())) {

                    TextView tvdelstatus = (TextView) row.getChildAt(1);
                    // Spinner positions are found by the row's text through the adapters, so the
                    // row's text has to match an entry in the server-supplied list.
                    cmbDelStatus.setSelection(adpDelStatus.getPosition(tvdelstatus.getText().toString()));

                    TextView tvdelProof = (TextView) row.getChildAt(2);
                    cmbDelProof.setSelection(adpDelProof.getPosition(tvdelProof.getText().toString()));

                    TextView tvdelNotes = (TextView) row.getChildAt(3);
                    edtDelNotes.setText(tvdelNotes.getText());

                    cnoteFound = true;
                    cmbDelStatus.requestFocus();
                    break;
                }
            }
        }

        if(!cnoteFound){
            Toast.makeText(getApplicationContext(), "AWB No. Not Found in List...", Toast.LENGTH_SHORT).show();
            edtCnoteNo.requestFocus();
            return true;
        }

        return true;
    }

    /**
     * Builds one table cell. Clickable cells get the given id, the shared txtOnClick listener and
     * underlined text. Color.parseColor needs a valid colour string such as "#000000", and only
     * the alignment "Center" changes the gravity.
     */
    private TextView addLabel(String strValue, String strColor,String strAlignment,Boolean flgClick,int Id){

        TextView lblCnote = new TextView(getApplicationContext());

        if(flgClick){
            lblCnote.setId(Id);
            lblCnote.setOnClickListener(txtOnClick); // bind callback
            lblCnote.setPaintFlags(lblCnote.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);
        }

        lblCnote.setText(strValue);
        lblCnote.setTextColor(Color.parseColor(strColor));

        if(strAlignment.equals("Center")){
            lblCnote.setGravity(Gravity.CENTER);
        }

        lblCnote.setPadding(10, 0, 10, 0);
        return lblCnote;
    }

    /**
     * Click handler for AWB cells: it looks up the clicked cell by id, copies its text into the
     * AWB field and loads that row as if the number had been typed.
     */
    public View.OnClickListener txtOnClick = new View.OnClickListener() {
        public void onClick(View v) {

            try {
                TextView txt = BranchDRSComputerised.this.findViewById(v.getId());
                edtCnoteNo.setText(txt.getText());
                fetchCnoteData();
            } catch (Exception ex) {ex.printStackTrace();}
        }
    };

    /**
     * Rebuilds the table from strDrsData: one header row of seven columns, then one row per AWB
     * string split on '|'. Fields appear in the order 0, 4, 5, 6, 3, 1, 2 under the headers, so
     * each string needs at least seven fields.
     */
    protected void fillDocList(){

        try{
            tbl.removeAllViews();

            TableRow trHead = new TableRow(getApplicationContext());
            trHead.setPadding(10,0,0,0);

            trHead.addView(addLabel("AWB No.",  "#212425", "", false,0));
            trHead.addView(addLabel("Del.Status",    "#212425", "", false,0));
            trHead.addView(addLabel("Del.Proof",    "#212425", "", false,0));
            trHead.addView(addLabel("Del.notes",    "#212425", "", false,0));
            trHead.addView(addLabel("AWB From",    "#212425", "", false,0));
            trHead.addView(addLabel("Ref. No.",   "#212425", "", false,0));
            trHead.addView(addLabel("Receiver",   "#212425", "", false,0));

            tbl.addView(trHead);

            // cnt gives the clickable AWB cells ids 1, 2, 3 and so on in row order, and txtOnClick
            // uses these ids to find them.
            int cnt = 0;
            for(String strrow : strDrsData){

                String[] strArr = strrow.split("[|]");

                TableRow tr = new TableRow(getApplicationContext());
                tr.setPadding(10, 10, 10, 10);

                tr.addView(addLabel(strArr[0],   "#000000", "", true,++cnt));
                // A PENDING status is shown as DELIVERED, so each row starts with that status. For
                // example, "A1|R9|RC|BR|PENDING| |N" becomes the cells A1, DELIVERED, SIGN ONLY,
                // N, BR, R9, RC.
                tr.addView(addLabel(strArr[4].equals("PENDING")? "DELIVERED" : strArr[4],    "#000000", "", false,0));
                // The proof defaults to "SIGN ONLY" only for a pending row whose proof field is
                // blank after trimming; other rows show the proof as received.
                if(strArr[5].trim().equals("") && strArr[4].equals("PENDING")){
                    tr.addView(addLabel("SIGN ONLY",   "#000000", "", false,0));
                }
                else {
                    tr.addView(addLabel(strArr[5],   "#000000", "", false,0));
                }
                tr.addView(addLabel(strArr[6],    "#000000", "", false,0));
                tr.addView(addLabel(strArr[3],    "#000000", "", false,0));
                tr.addView(addLabel(strArr[1],   "#000000", "", false,0));
                tr.addView(addLabel(strArr[2],   "#000000", "", false,0));

                tbl.addView(tr);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * List backing the status adapter; the fetch adds to it and does not clear it, and it is
     * filled once from onCreate.
     */
    List<String> lstDelStatus = new ArrayList<String>();
    /**
     * Fetches the delivery status list on a worker thread, then fills the status spinner on the UI
     * thread and selects the "Select One" entry.
     */
    private void retreiveDelStatus() {

        final ProgressDialog Loading = ProgressDialog.show(this, "Please Wait", "Loading Delivery Status", true, false);
        Thread t = new Thread(new Runnable() {
            public void run() {

                try {

                    String[] paramName = {"TokenNo"};
                    String[] paramValue = {globalData.getGTokenNo()};

                    CallSoap objsoap = new CallSoap();
                    String response = objsoap.callWebServiceFunctions(paramName, paramValue,
                            "DRSC_GetDelStatusList", "DRSC_GetDelStatusList");

                    BufferedReader bufferReader = new BufferedReader(new StringReader(response));
                    InputSource inStream = new InputSource(bufferReader);
                    XmlParserBranch xmlsaxParser = new XmlParserBranch();
                    SAXParserFactory objSaxParserFactory = SAXParserFactory.newInstance();
                    SAXParser objSaxParser = objSaxParserFactory.newSAXParser();
                    XMLReader xr = objSaxParser.getXMLReader();
                    xr.setContentHandler(xmlsaxParser);
                    xr.parse(inStream);

                    List<DataModelBranch> list = xmlsaxParser.list;
                    if (list != null){
                        for (DataModelBranch loginData : list){
                            // Each result row overwrites arrDelStatus, so when several rows come
                            // back the last one's '|' separated list is used.
                            arrDelStatus = loginData.getDRSStatusList().split("[|]");
                        }
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {
                            try{
                                // If no result row arrived, arrDelStatus is null here and the
                                // exception is caught inside this runnable, leaving the spinner
                                // without an adapter.
                                for (int i = 0; i < arrDelStatus.length; i++) {
                                    lstDelStatus.add(arrDelStatus[i]);
                                }
                                adpDelStatus = new ArrayAdapter<String>(getApplicationContext(), R.layout.style_spinner_text, lstDelStatus);
                                cmbDelStatus.setAdapter(adpDelStatus);
                                cmbDelStatus.setSelection(adpDelStatus.getPosition("Select One"));
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Retreive Delivery Status.Please Try After Sometime", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Any failure in the call or parse closes the screen after the toast is
                    // posted, because the status spinner cannot be used without its list.
                    finish();
                }
                finally {
                    Loading.dismiss();
                }
            }
        });
        t.start();
   }

    /**
     * List backing the proof adapter, filled the same way as the status list.
     */
    List<String> lstDelproof = new ArrayList<String>();
    /**
     * Same flow as retreiveDelStatus but for delivery proofs, with a different item layout for the
     * spinner; failures also close the screen.
     */
    private void retreiveDelProof() {

        final ProgressDialog Loading = ProgressDialog.show(this, "Please Wait", "Loading Delivery Proof", true, false);
        Thread t = new Thread(new Runnable() {
            public void run() {

                try {

                    String[] paramName = {"TokenNo"};
                    String[] paramValue = {globalData.getGTokenNo()};

                    CallSoap objsoap = new CallSoap();
                    String response = objsoap.callWebServiceFunctions(paramName, paramValue,
                            "DRSC_GetDelProofList", "DRSC_GetDelProofList");

                    BufferedReader bufferReader = new BufferedReader(new StringReader(response));
                    InputSource inStream = new InputSource(bufferReader);
                    XmlParserBranch xmlsaxParser = new XmlParserBranch();
                    SAXParserFactory objSaxParserFactory = SAXParserFactory.newInstance();
                    SAXParser objSaxParser = objSaxParserFactory.newSAXParser();
                    XMLReader xr = objSaxParser.getXMLReader();
                    xr.setContentHandler(xmlsaxParser);
                    xr.parse(inStream);

                    List<DataModelBranch> list = xmlsaxParser.list;
                    if (list != null){
                        for (DataModelBranch loginData : list){
                            // Each result row overwrites arrDelProof, so the last row's '|'
                            // separated list is used.
                            arrDelProof = loginData.getDRSDelProofList().split("[|]");
                        }
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {
                            try{
                                for (int i = 0; i < arrDelProof.length; i++) {
                                    lstDelproof.add(arrDelProof[i]);
                                }
                                adpDelProof = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_autocomp, lstDelproof);
                                cmbDelProof.setAdapter(adpDelProof);
                                // The placeholder is selected by its text, and resetAllLabel and
                                // the update handler later look it up the same way.
                                cmbDelProof.setSelection(adpDelProof.getPosition("Select One"));
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Retreive Delivery Proof.Please Try After Sometime", Toast.LENGTH_SHORT).show();
                        }
                    });
                    finish();
                }
                finally {
                    Loading.dismiss();
                }
            }
        });
        t.start();
    }
}
