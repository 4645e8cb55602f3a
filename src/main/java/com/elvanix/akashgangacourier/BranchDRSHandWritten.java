/*
 * Collects a list of AWB numbers and one photo of a hand-written delivery run sheet, then uploads
 * both to a SOAP web service. Numbers enter through the text box, a barcode scan or by tapping an
 * existing row, and live only as TableRow children of the table, which the add, delete and save
 * handlers all walk. The photo comes either from the camera, where onActivityResult turns it grey,
 * stores and compresses it, or from the gallery, whose file path is kept. On save, a background
 * thread Base64-encodes the chosen image and sends it with the comma-joined numbers and the
 * session token. It then parses the XML reply and, on an OK result, clears all state on the UI
 * thread.
 */
package com.elvanix.akashgangacourier;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.graphics.Typeface;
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
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The AWB list has no backing collection: the table's rows are the only store, each row holding
 * one TextView at child index 0 whose text is the number.
 */
public class BranchDRSHandWritten extends AppCompatActivity {

    //Fields
    EditText edtCnoteNo;
    TableLayout tbl;
    Button btnCnoteAdd, btnCnoteDelete, btntakePicture, btnPickImage, btnSaveDrs;
    TextView lblMsg;
    ImageView imageView;
    /**
     * Set only when a camera capture is launched and cleared by resetAllData; while it is non-null
     * the save handler uploads the camera file, which takes precedence over picturePath.
     */
    Uri mImageUri = null;
    /**
     * Comma-joined AWB numbers sent as AWBData, rebuilt from the table on every save.
     */
    String tblData = "";
    AppCommon globalData;
    /**
     * Filesystem path of the last gallery pick, read back on save; empty means no gallery image
     * was chosen.
     */
    String picturePath = "";
    /**
     * Next id given to a new row's TextView, starting at 1 and put back to 1 after a successful
     * upload.
     */
    int trID = 1;
    /**
     * Id of the last row tapped, recorded by txtOnClick.
     */
    int cNoteId = 0;

    /**
     * Activity request code for the photo capture, matched in onActivityResult.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Permission request codes, each selecting a branch in onRequestPermissionsResult, so the same
     * CAMERA permission asked under SCAN_PERMISSION opens the scanner instead of the camera.
     */
    private static final int STORAGE_PERMISSSION = 121;
    private static final int CAMERA_PERMISSION = 125;
    private static final int SCAN_PERMISSION = 126;
    /**
     * Activity request code for the gallery pick, matched in onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    MyLibrary objMylib;
    /**
     * Folder from which the full-screen viewer and the camera upload read image_Hand_DRS.jpg; the
     * value is fixed when the class loads.
     */
    static String imgpath = Environment.getExternalStorageDirectory() + "/Android/data/com.elvanix.akashgangacourier";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back closes the activity before the default key handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_branch_drshand_written);
        edtCnoteNo = findViewById(R.id.edtHandDrsCnoteNo);
        tbl = findViewById(R.id.tblHandDrsDocs);
        btnCnoteAdd = findViewById(R.id.btnHandDrsCnoteAdd);
        btnCnoteDelete = findViewById(R.id.btnHandDrsCnoteDelete);
        btntakePicture = findViewById(R.id.btnHandTakePicture);
        btnPickImage = findViewById(R.id.btnHandPickPicture);
        btnSaveDrs = findViewById(R.id.btnHandSaveDrs);
        imageView = findViewById(R.id.imgHandDRS);
        lblMsg = findViewById(R.id.lblBrHandDRSMsg);
        objMylib = new MyLibrary();
        globalData = (AppCommon) getApplicationContext() ;

        try
        {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            //Check Permissions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // Missing storage permission is requested at start; an explicit denial closes the
                // activity in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, STORAGE_PERMISSSION);
                }
            }
            //Check Permissions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // This start-up request only asks; a grant answered under CAMERA_PERMISSION also
                // launches a capture straight away.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.CAMERA }, CAMERA_PERMISSION);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        edtCnoteNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                lblMsg.setText("");
                return AddCnoteNo();
            }
        });

        btnCnoteAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the last upload message so it does not linger beside a new list.
                lblMsg.setText("");
                AddCnoteNo();
                edtCnoteNo.requestFocus();
            }

        });

        // A TextView keeps one editor-action listener, so this one replaces the listener set
        // above; Enter or the Done action now goes through the Add button, and returning false
        // leaves the keyboard's default handling in place.
        edtCnoteNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches a hardware Enter key event or the soft keyboard's Done action; because
                // && binds tighter than ||, a null event still passes when actionId is Done.
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    btnCnoteAdd.performClick();
                }
                return false;
            }
        });

        btnCnoteDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try
                {
                    // Deleting needs the number in the text box, which tapping a row fills through
                    // txtOnClick.
                    if (edtCnoteNo.getText().toString().length()==0)
                    {
                        Toast.makeText(getApplicationContext(), "Enter AWB No. First to Remove...", Toast.LENGTH_SHORT).show();
                        edtCnoteNo.requestFocus();
                        return;
                    }
                    if (tbl.getChildCount() == 0) {
                        Toast.makeText(getApplicationContext(), "AWB List is Empty...", Toast.LENGTH_SHORT).show();
                        edtCnoteNo.requestFocus();
                        return;
                    }
                    Boolean isAvailable = false;
                    int tbltotal = tbl.getChildCount();
                    // Removes only the first row whose text equals the input exactly; with rows X,
                    // Y, Z and input Y, row 1 goes and the loop breaks, so the shifted indexes are
                    // never read.
                    for (int i = 0; i < tbltotal; i++) {
                        View child = tbl.getChildAt(i);
                        if (child instanceof TableRow)
                        {
                            TableRow row = (TableRow) child;
                            TextView txtCnote = (TextView) row.getChildAt(0);
                            if (edtCnoteNo.getText().toString().equals(txtCnote.getText().toString())) {
                                tbl.removeViewAt(i);
                                edtCnoteNo.setText("");
                                isAvailable = true;
                                break;
                            }
                        }
                    }
                    if (isAvailable == false) {
                        Toast.makeText(getApplicationContext(), "C.Note No. Not Available To Delete...", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

        });

        btntakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // Below Android 6 permissions are granted at install, so the else branch
                    // starts the camera directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                        {
                            ActivityCompat.requestPermissions(BranchDRSHandWritten.this, new String[] { android.Manifest.permission.CAMERA }, CAMERA_PERMISSION);
                        }
                        else
                        {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The temporary file is deleted right after creation so only its path
                            // is kept; the camera app writes the capture there through
                            // EXTRA_OUTPUT.
                            File file = objMylib.createTemporaryFile("picture", ".jpg");
                            file.delete();
                            // mImageUri is kept because onActivityResult reads the capture back
                            // from it and the save handler uses its non-null state to choose the
                            // camera image.
                            mImageUri = Uri.fromFile(file);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                            startActivityForResult(cameraIntent, CAMERA_REQUEST);
                        }
                    }
                    else
                    {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = objMylib.createTemporaryFile("picture", ".jpg");
                        file.delete();
                        mImageUri = Uri.fromFile(file);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error While Starting Camera...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnPickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery reply arrives with RESULT_LOAD_IMAGE and is turned into a file path
                // in onActivityResult.
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed in finally once the viewer intent has been handed off,
                // whether or not starting it threw.
                final ProgressDialog Loading = ProgressDialog.show(BranchDRSHandWritten.this, "Please wait ...",
                        "Loading Image ...", true);
                Loading.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent pSPIntent = new Intent(getApplicationContext(), FullScreenImage.class);
                            // The viewer is given the fixed path under imgpath, not picturePath or
                            // mImageUri.
                            pSPIntent.putExtra("FileName", imgpath + "/image_Hand_DRS.jpg");
                            startActivity(pSPIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            Loading.dismiss();
                        }
                    }
                }).start();
            }
        });

        btnSaveDrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops early when MyLibrary reports no connection; the toast comes from
                // validateDrsData.
                if (!validateDrsData()) {
                    return;
                }
                if (tbl.getChildCount() == 0) {
                    Toast.makeText(getApplicationContext(), "AWB No. List is Empty...", Toast.LENGTH_SHORT).show();
                    edtCnoteNo.requestFocus();
                }
                else {
                    // An image in the view is the only check that a photo exists; the bytes
                    // actually sent are read from disk on the worker thread.
                    if(imageView.getDrawable() == null) {
                        Toast.makeText(getApplicationContext(), "Upload Image First.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    else {
                        // Rebuild the list so a retried upload does not repeat entries
                        tblData = "";
                        int tbltotal = tbl.getChildCount();
                        for (int i = 0; i < tbltotal; i++) {
                            View child = tbl.getChildAt(i);
                            if (child instanceof TableRow) {
                                // Commas go only between numbers: rows A1 and B2 give "A1,B2", and
                                // a single row gives "A1" with no comma.
                                if (!tblData.equals("")) {
                                    tblData = tblData + ",";
                                }
                                TableRow row = (TableRow) child;
                                TextView txtCnote = (TextView) row.getChildAt(0);
                                tblData = tblData + txtCnote.getText();
                            }
                        }
                        // The non-cancelable dialog blocks input until the thread's finally
                        // dismisses it, so the list cannot change mid-upload.
                        final ProgressDialog Loading = ProgressDialog.show(BranchDRSHandWritten.this, "Please wait ...",
                                "Uploading Drs ...", true);
                        Loading.setCancelable(false);
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    InputStream inputStream = null;
                                    ByteArrayOutputStream byteBuffer = null;
                                    String responseData;
                                    XmlParserBranch xmlParserDrsHandWritten;
                                    List<DataModelBranch> xmlResultRowsList;
                                    String imageData = "";
                                    // A gallery file is read in 1 KB chunks and Base64-encoded;
                                    // when a camera capture is also set, the next block overwrites
                                    // imageData, so the camera image wins.
                                    if (picturePath != "") {
                                        inputStream = new FileInputStream(picturePath);//You can get an inputStream using any IO API
                                        byteBuffer = new ByteArrayOutputStream(1024);
                                        int bufferSize = 1024;
                                        byte[] buffer = new byte[bufferSize];
                                        int len = 0;
                                        while ((len = inputStream.read(buffer)) != -1) {
                                            byteBuffer.write(buffer, 0, len);
                                        }
                                        inputStream.close();
                                        byte[] imageBytes = byteBuffer.toByteArray();
                                        imageData  = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                                    }
                                    if (mImageUri != null) {
                                        // The camera image is read from the fixed file under
                                        // imgpath.
                                        inputStream = new FileInputStream(imgpath + "/image_Hand_DRS.jpg");//You can get an inputStream using any IO API
                                        byteBuffer = new ByteArrayOutputStream(1024);
                                        int bufferSize = 1024;
                                        byte[] buffer = new byte[bufferSize];
                                        int len = 0;
                                        while ((len = inputStream.read(buffer)) != -1) {
                                            byteBuffer.write(buffer, 0, len);
                                        }
                                        inputStream.close();
                                        byte[] imageBytes = byteBuffer.toByteArray();
                                        imageData = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                                    }
                                    // Names and values pair by position, so AWBData gets tblData,
                                    // paramImage the Base64 image and TokenNo the session token
                                    // from AppCommon.
                                    String[] ParamNames = {"AWBData", "paramImage", "TokenNo" };
                                    String[] ParamValues = {tblData, imageData, globalData.getGTokenNo() };
                                    responseData = new CallSoap().callWebServiceFunctions(ParamNames, ParamValues, "DRSH_ADDDRS", "DRSH_ADDDRS");
                                    // The reply string is fed through a SAX parser whose content
                                    // handler is XmlParserBranch; its list field is read once
                                    // parse returns.
                                    BufferedReader bufferedReader = new BufferedReader(new StringReader(responseData));
                                    InputSource inputSource = new InputSource(bufferedReader);
                                    xmlParserDrsHandWritten = new XmlParserBranch();
                                    SAXParserFactory spf = SAXParserFactory.newInstance();
                                    SAXParser sp = spf.newSAXParser();
                                    XMLReader xr = sp.getXMLReader();
                                    // Do not resolve external entities where the parser supports turning them off
                                    try {
                                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                    } catch (SAXException ignored) {
                                    }
                                    xr.setContentHandler(xmlParserDrsHandWritten);
                                    xr.parse(inputSource);
                                    xmlResultRowsList = xmlParserDrsHandWritten.list;
                                    // Each parsed row is judged on its own: OK shows success and
                                    // clears the screen, any other result text is shown as the
                                    // message; UI work is posted with runOnUiThread because this
                                    // runs on a worker thread.
                                    if (xmlResultRowsList != null) {
                                        for (final DataModelBranch xmlRowData : xmlResultRowsList) {
                                            if (xmlRowData.getDRSH_ADDDRSResult().equals("OK")) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(getApplicationContext(), "DRS Uploaded Successfully...", Toast.LENGTH_SHORT).show();
                                                        lblMsg.setText("DRS Uploaded Successfully...");
                                                        resetAllData();
                                                    }
                                                });
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(getApplicationContext(), xmlRowData.getDRSH_ADDDRSResult(), Toast.LENGTH_SHORT).show();
                                                        lblMsg.setText(xmlRowData.getDRSH_ADDDRSResult());
                                                    }
                                                });
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Any IO, SOAP or parse failure ends here with one generic
                                    // toast; the list and image stay in place so the user can try
                                    // again.
                                    ex.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "Error While Uploading Drs. Please try Again...", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } finally {
                                    // Runs on success or failure, so the blocking dialog is always
                                    // closed.
                                    Loading.dismiss();
                                }
                            }
                        }).start();
                    }
                }
            }
        });
    }

    /**
     * Shared by every row TextView: tapping a row copies its number into the input, ready for
     * Delete.
     */
    public View.OnClickListener txtOnClick = new View.OnClickListener() {
        @Override
        public void onClick (View v){
            try {
                // Looks the view up again by id in the activity layout, which resolves to the
                // first view with that id; trID gives rows 1, 2, 3 and so on.
                TextView txt = findViewById(v.getId());
                edtCnoteNo.setText(txt.getText());
                cNoteId = txt.getId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request code resumes the flow that asked for it: storage denial closes the screen,
        // scan and camera grants launch their intents, and scan or camera denials only show a
        // toast.
        switch (requestCode)
        {
            case STORAGE_PERMISSSION:
                // Only an explicit denial closes the screen; an empty result array, as given when
                // the request is interrupted, leaves it open.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(getApplicationContext(), "Allow This Application to access your Phone Storage...", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case SCAN_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.initiateScan();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Allow This Application to access Camera...", Toast.LENGTH_SHORT).show();
                }
                break;
            case CAMERA_PERMISSION:
                // Repeats the button's capture launch so a first grant goes straight to the
                // camera.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    try
                    {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = objMylib.createTemporaryFile("picture", ".jpg");
                        file.delete();
                        mImageUri = Uri.fromFile(file);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }
                    catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "Error While Starting Camera...", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Allow This Application to access Camera...", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The capture is downsampled and rotated by MyLibrary from mImageUri, then drawn through a
        // zero-saturation color matrix onto an ARGB_8888 copy to make it grey.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            try {
                Bitmap bitmap = objMylib.handleSamplingAndRotationBitmap(getApplicationContext(), mImageUri);
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bmpGrayscale);
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                c.drawBitmap(bitmap, 0, 0, paint);
                imageView.setImageBitmap(bmpGrayscale);
                // The grey bitmap is read back from the view and written out as PNG; the quality
                // argument 100 has no effect for PNG.
                Bitmap bmmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                String fileDir = this.getExternalFilesDir("") + "image_Hand_DRS.jpg";
                File dir = new File(fileDir);
                // mkdirs makes fileDir itself a directory, and the image is written inside it,
                // matching filePath below.
                dir.mkdirs();
                File file = new File(dir, "image_Hand_DRS.jpg");
                FileOutputStream os = new FileOutputStream(file);
                bmmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                String filePath = dir.toString() + "/image_Hand_DRS.jpg";
                // compressImage returns a path whose decoded bitmap replaces the grey one in the
                // view.
                String compressFilePath = objMylib.compressImage(filePath, "image_Hand_DRS.jpg");
                Bitmap bitmap1 = BitmapFactory.decodeFile(compressFilePath);
                imageView.setImageBitmap(bitmap1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Resolves the picked content URI to a file path through the MediaStore DATA column; that
        // path is what the save handler reads.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap bitmap2 = BitmapFactory.decodeFile(picturePath);
                imageView.setImageBitmap(bitmap2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // parseActivityResult returns null for request codes other than the scanner's, so camera
        // and gallery results fall to the else branch; a scan with no contents is treated as
        // cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null) {
            if(result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            } else {
                // A scanned code only fills the input; the user still adds it with Add or Enter.
                edtCnoteNo.setText(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The scan starts right away only when the camera is already allowed. Otherwise it only asks
     * for permission, and a later grant opens the scanner.
     */
    public void scanBarcode(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                // The SCAN_PERMISSION code makes a later grant open the scanner rather than the
                // camera.
                ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.CAMERA }, SCAN_PERMISSION);
            }
            else
            {
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.initiateScan();
            }
        }
        else
        {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.initiateScan();
        }
    }


    /**
     * Only network reachability is checked here; the list and image checks live in the save
     * handler.
     */
    protected Boolean validateDrsData() {
        if (!objMylib.isConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns false only for empty input; a duplicate shows a toast but still returns true, as
     * does a newly added row.
     */
    private Boolean AddCnoteNo() {
        Boolean isAvailable = false;
        if (edtCnoteNo.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "Enter AWB No. First...", Toast.LENGTH_SHORT).show();
            edtCnoteNo.requestFocus();
            return isAvailable;
        } else {
            int tbltotal = tbl.getChildCount();
            // Duplicates are found by exact text match over the rows, so "A1" and "a1" count as
            // different numbers.
            for (int i = 0; i < tbltotal; i++) {
                View child = tbl.getChildAt(i);
                if (child instanceof TableRow) {
                    TableRow row = (TableRow) child;
                    TextView txtCnote = (TextView) row.getChildAt(0);
                    if (edtCnoteNo.getText().toString().equals(txtCnote.getText().toString())) {
                        isAvailable = true;
                        Toast.makeText(getApplicationContext(), "This AWB No. already Added...",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
            if (isAvailable == false) {
                // Each row holds one bold black TextView at child index 0, the layout that the
                // delete, save and tap handlers expect.
                TableRow row = new TableRow(this.getApplicationContext());
                row.setPadding(0, 5, 0, 5);
                TextView txtView = new TextView(this.getApplicationContext());
                txtView.setText(edtCnoteNo.getText());
                txtView.setId(trID);
                txtView.setOnClickListener(txtOnClick);
                txtView.setTextColor(Color.BLACK);
                txtView.setTypeface(null, Typeface.BOLD);
                row.addView(txtView);
                tbl.addView(row);
                edtCnoteNo.setText("");
                edtCnoteNo.requestFocus();
                // trID is advanced only after a row is added, so row ids stay unique until the
                // table is reset.
                trID = trID + 1;
            }
        }
        return true;
    }

    /**
     * Called on the UI thread after an OK reply; it returns the list, image, paths and counters to
     * their initial values so the next DRS starts empty.
     */
    private void resetAllData() {
        resetAllLabel();
        edtCnoteNo.setText("");
        tbl.removeAllViews();
        imageView.setImageResource(0);
        mImageUri = null;
        picturePath = "";
        trID = 1;
        cNoteId = 0;
        tblData = "";
        edtCnoteNo.requestFocus();
    }

    private void resetAllLabel() {
    }

}
