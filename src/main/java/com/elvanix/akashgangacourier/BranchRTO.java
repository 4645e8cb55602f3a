/*
 * Runs a screen that creates, edits or deletes a document return entry for one shipment,
 * identified by its AWB number, through a SOAP web service. On start it asks for camera permission
 * and starts three background loads: one fills the franchisee spinner, one the city autocomplete
 * and one the reason spinner, and any failed load closes the screen. Typing a number, scanning one
 * or pressing Get validates it and fetches the shipment and any saved return, which fills the
 * labels and form and stores AWBNumber and retId. Save and Delete send AWBNumber and retId back.
 * Each network call runs on its own thread behind a blocking progress dialog, parses the XML reply
 * with SAX into DataModelBranch rows, and posts its screen changes back with runOnUiThread.
 */
package com.elvanix.akashgangacourier;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import java.io.StringReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BranchRTO extends AppCompatActivity {
    /**
     * Items come from lstAccData through adpAccData, so a spinner position and lstAccData's index
     * for the same name match.
     */
    SearchableSpinner cmbFrName;
    Spinner cmbRetReasons;
    /**
     * accID gets the id part of the chosen franchisee entry when saving. retId and AWBNumber are
     * copied from the last lookup reply and sent back by Save and Delete. Both reset methods set
     * all three to empty. currentDate is written only by the date listener.
     */
    String currentDate,accID,retId,AWBNumber;
    EditText edtBarcodeNo,edtTime,edtRemarks;
    AutoCompleteTextView edtDest;
    AppCommon globalData;
    /**
     * Seed values for the date picker; month is zero-based, as Calendar and DatePicker use it.
     */
    int year, month, day;
    Button btnGet,btnReset,btnSave,btnDelete;
    MyLibrary objMylib;
    TextView lblDate,lblRefNo,lblOrigin,lblDest,lblNorWght,lblVolWght,lblTmode,lblClientInfo,lblMsg;
    ArrayAdapter<String> adpAccData,adpDest,adpRetReasons;
    /**
     * arrAccdata keeps the raw franchisee entries with name and id separated by "|". arrDocdata
     * and arrRetData hold the split shipment and return fields of the last lookup and are null
     * after a reset. arrDest and arrRetReasons hold the split city and reason lists.
     */
    String[] arrAccdata,arrDocdata,arrRetData,arrDest,arrRetReasons;
    /**
     * Filled once, in the same order as arrAccdata, so an index found here points at the matching
     * raw entry there; the save handler depends on this.
     */
    List<String> lstAccData=new ArrayList<String>();
    List<String> lstDest=new ArrayList<String>();
    List<String> lstRetReasons=new ArrayList<String>();
    /**
     * Request code sent with the camera permission request, so a permission result can be matched
     * to it.
     */
    private static final int CAMERA_PERMISSION = 125;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes the screen, and the default key handling still runs after it through super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_branch_rto);
        edtBarcodeNo= findViewById(R.id.edtBrRetAwbNo);
        lblDate= findViewById(R.id.lblBrRetRetDate);
        edtTime= findViewById(R.id.edtBrRetTime);
        edtDest= findViewById(R.id.edtBrRetCity);
        cmbFrName= findViewById(R.id.cmbBrRetFrName);
        cmbRetReasons= findViewById(R.id.cmbBrRetReason);
        edtRemarks= findViewById(R.id.edtBrRetRemarks);
        lblRefNo= findViewById(R.id.lblBrRetRefNo);
        lblOrigin= findViewById(R.id.lblBrRetOrigin);
        lblDest= findViewById(R.id.lblBrRetDest);
        lblNorWght= findViewById(R.id.lblBrRetNorWght);
        lblVolWght= findViewById(R.id.lblBrRetVolWght);
        lblTmode= findViewById(R.id.lblBrRetTmode);
        lblClientInfo= findViewById(R.id.lblBrRetClientInfo);
        lblMsg= findViewById(R.id.lblBrRetMsg);
        btnGet= findViewById(R.id.btnBrRetGet);
        btnSave= findViewById(R.id.btnBrRetSave);
        btnReset= findViewById(R.id.btnBrRetReset);
        btnDelete = findViewById(R.id.btnBrRetDelete);
        objMylib=new MyLibrary();
        globalData=(AppCommon)getApplicationContext();
        try {
            // A VM policy built with no detections replaces the process's current one, so no
            // VM-level StrictMode check is active from here on.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // Camera permission is a runtime grant from Android M on; asking now, before any scan,
            // means a later scan usually finds it already granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasCAMPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
                if (hasCAMPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                }
            }
            // Each call starts its own thread and returns at once, so the three lists fill in
            // later and in any order. Errors inside those threads are handled there; this catch
            // only sees failures while starting them.
            retreiveFrAcc();
            retreiveDestList();
            retreiveReasons();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built before any showDialog call, because onCreateDialog hands this listener to the
        // picker.
        getDate=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
                // DecimalFormat("00") pads to two digits, and the month index is raised by one.
                // Day 5 with month index 2 gives "05" and "03", matching the dd/MM/yyyy text
                // written at start-up.
                currentDate = new DecimalFormat("00").format(day) + "/" + new DecimalFormat("00").format(month + 1) + "/" + year;
                lblDate.setText(currentDate);
            }
        };
        Date cdate = Calendar.getInstance().getTime();
        DateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        // The label starts at today's date, so the placeholder check in Save only fires if the
        // label shows the lblrecDate text.
        lblDate.setText(outputFormat.format(cdate));
        lblDate.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Seeds the picker with today's date, but see onCreateDialog for when these values
                // are actually read.
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                showDialog(1);
            }
        });
        // Runs on the keyboard's action key: clears the message and the form but keeps the typed
        // AWB, then looks it up. The lookup always returns false, so the action is not reported as
        // consumed and default editor handling continues.
        edtBarcodeNo.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                lblMsg.setText("");
                resetAllLabel();
                return retrieveReturnDocDetail();
            }
        });
        btnGet.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                lblMsg.setText("");
                resetAllLabel();
                // Same lookup as the action key, then hides the keyboard. If nothing has focus,
                // getCurrentFocus returns null, and the resulting exception is only printed.
                retrieveReturnDocDetail();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            BranchRTO.this.getCurrentFocus().getWindowToken(), 0);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        btnReset.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                resetAllData();
            }
        });
        btnSave.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Checks run in order: network, non-empty AWB, AWB format, then date. The first
                // one that fails shows a toast and returns before any request is made.
                if (objMylib.isConnected(getApplicationContext()) == false) {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edtBarcodeNo.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter AWB Number...", Toast.LENGTH_SHORT).show();
                    edtBarcodeNo.requestFocus();
                    return;
                }
                // Only 1 to 18 digits, not zero, pass here; any other text gets the same message.
                if (!objMylib.isValidAwb(edtBarcodeNo.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Enter Valid AWB Number...", Toast.LENGTH_SHORT).show();
                    edtBarcodeNo.requestFocus();
                    return;
                }
                // Fails only when the label still shows the lblrecDate resource text; it then
                // opens the picker so the user can choose a date.
                if (lblDate.getText().toString().equals(getResources().getString(R.string.lblrecDate))) {
                    Toast.makeText(getApplicationContext(), "Enter Proper Receive Date...", Toast.LENGTH_SHORT).show();
                    lblDate.callOnClick();
                    return;
                }
                // Maps the shown name back to its raw entry and takes the part after "|". If
                // arrAccdata[3] is "Name|7", choosing "Name" finds index 3 and sets accID to "7".
                // Duplicate names resolve to the first one. With "Select One" chosen, accID keeps
                // its last value, which is empty after a reset.
                if (!cmbFrName.getSelectedItem().toString().equals("Select One"))
                    accID = arrAccdata[lstAccData.indexOf(cmbFrName.getSelectedItem().toString())].split("[|]")[1];
                // Indeterminate and not cancelable (the last argument is false), so the screen
                // stays blocked until the finally block dismisses it.
                final ProgressDialog Loading = ProgressDialog.show(BranchRTO.this, "Please Wait", "Uploading Return Entry", true, false);
                Thread saveReturn = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String paramName[] = {"AWBNumber", "RTOID", "RTOData", "TokenNo"};
                            // The form goes in as seven "~"-joined fields in fixed order: AWB
                            // text, date, time, city, account id, reason and remarks. AWBNumber
                            // and retId are sent separately and hold whatever the most recent
                            // lookup or reset left.
                            String paramValue[] = {AWBNumber, retId, edtBarcodeNo.getText().toString() + "~" + lblDate.getText().toString() + "~" + edtTime.getText().toString() + "~" + edtDest.getText().toString() + "~" + accID + "~" + cmbRetReasons.getSelectedItem().toString() + "~" + edtRemarks.getText().toString(), globalData.getGTokenNo()};
                            CallSoap webSvCall = new CallSoap();
                            String xmlReceived = webSvCall.callWebServiceFunctions(paramName, paramValue, "RTO_ADDUpdatePOD", "RTO_ADDUpdatePOD");
                            BufferedReader xmlContent = new BufferedReader(new StringReader(xmlReceived));
                            InputSource inputSource = new InputSource(xmlContent);
                            XmlParserBranch xmlParser = new XmlParserBranch();
                            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
                            SAXParser parser;
                            parser = saxFactory.newSAXParser();
                            XMLReader xmlReader = parser.getXMLReader();
                            xmlReader.setContentHandler(xmlParser);
                            // The handler collects the reply into xmlParser.list; every row
                            // returned is acted on below.
                            xmlReader.parse(inputSource);
                            List<DataModelBranch> itemList = xmlParser.list;
                            if (itemList != null) {
                                for (final DataModelBranch xmlRowData : itemList) {
                                    // "OK" means saved; any other text is the server's message and
                                    // is shown as-is. Both outcomes clear the form and the AWB
                                    // field, so the next entry starts empty.
                                    if (xmlRowData.getRTO_ADDUpdatePODResult().equals("OK")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), "Document Return Entry Uploaded Successfully...", Toast.LENGTH_SHORT).show();
                                                lblMsg.setText("Document Return Entry Uploaded Successfully...");
                                                resetAllLabel();
                                                edtBarcodeNo.setText("");
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), xmlRowData.getRTO_ADDUpdatePODResult(), Toast.LENGTH_SHORT).show();
                                                lblMsg.setText(xmlRowData.getRTO_ADDUpdatePODResult());
                                                resetAllLabel();
                                                edtBarcodeNo.setText("");
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Some Error Occured While Uploading Document Return Entry...\nPlease Try After Some Time", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            // Runs after success, server rejection or exception alike, so the
                            // dialog never stays up.
                            Loading.dismiss();
                        }
                    }
                });
                saveReturn.start();
            }
        });
        btnDelete.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Same checks as Save except the date, in the same order: network, non-empty AWB,
                // then format.
                if (objMylib.isConnected(getApplicationContext()) == false) {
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

                final ProgressDialog Loading = ProgressDialog.show(BranchRTO.this, "Please Wait", "Deleting Document Return Entry",true, false);
                Thread deleteReturn=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String paramName[] = {"AWBNumber", "RTOID","TokenNo"};
                            // The entry is identified only by AWBNumber and retId from the last
                            // lookup. The Delete button is shown only after a lookup that returned
                            // a retId other than "0", and both resets hide it again.
                            String paramValue[] = {AWBNumber,retId, globalData.getGTokenNo()};
                            CallSoap webSvCall = new CallSoap();
                            String xmlReceived = webSvCall.callWebServiceFunctions(paramName, paramValue, "RTO_DeleteRTO", "RTO_DeleteRTO");
                            BufferedReader xmlContent = new BufferedReader(new StringReader(xmlReceived));
                            InputSource inputSource = new InputSource(xmlContent);
                            XmlParserBranch xmlParser = new XmlParserBranch();
                            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
                            SAXParser parser;
                            parser = saxFactory.newSAXParser();
                            XMLReader xmlReader = parser.getXMLReader();
                            xmlReader.setContentHandler(xmlParser);
                            xmlReader.parse(inputSource);
                            List<DataModelBranch> itemList = xmlParser.list;
                            if (itemList != null) {
                                for (final DataModelBranch xmlRowData : itemList) {
                                    // Same "OK" versus server-message handling as Save, clearing
                                    // the form and AWB in both cases.
                                    if (xmlRowData.getRTO_DeleteRTOResult().equals("OK")){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), "Document Return Entry Deleted Successfully...", Toast.LENGTH_SHORT).show();
                                                lblMsg.setText("Document Return Entry Deleted Successfully...");
                                                resetAllLabel();
                                                edtBarcodeNo.setText("");
                                            }
                                        });
                                    }else{
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), xmlRowData.getRTO_DeleteRTOResult(), Toast.LENGTH_SHORT).show();
                                                lblMsg.setText(xmlRowData.getRTO_DeleteRTOResult());
                                                resetAllLabel();
                                                edtBarcodeNo.setText("");
                                            }
                                        });
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Some Error Occured While Deleting Document Return Entry...\nPlease Try After Some Time", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            Loading.dismiss();
                        }
                    }
                });
                deleteReturn.start();
            }
        });
    }

    /**
     * On Android M and later without camera permission, this only asks for it and does not scan,
     * so the user has to tap again after granting. Otherwise it opens the ZXing scanner, whose
     * result arrives in onActivityResult.
     */
    public void scanBarcode(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCAMPermission = ContextCompat.checkSelfPermission(BranchRTO.this, Manifest.permission.CAMERA);
            if (hasCAMPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, CAMERA_PERMISSION);
            }else{
                final IntentIntegrator integrator = new IntentIntegrator(BranchRTO.this);
                integrator.initiateScan();
            }
        }else{
            final IntentIntegrator integrator = new IntentIntegrator(BranchRTO.this);
            integrator.initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the result is not from the scanner request; that
        // case goes to super unchanged.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan ended without a code, such as when the user backs out.
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            } else {
                // The scanned text replaces the AWB field and then follows the same
                // clear-and-lookup path as Get.
                edtBarcodeNo.setText(result.getContents());
                lblMsg.setText("");
                resetAllLabel();
                retrieveReturnDocDetail();
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Full clear used by Reset. Unlike resetAllLabel, it also empties the AWB field and the
     * message label.
     */
    private void resetAllData(){
        AWBNumber="";
        Date cdate = Calendar.getInstance().getTime();
        DateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        lblDate.setText(outputFormat.format(cdate));
        edtTime.setText("");
        edtDest.setText("");
        // Needs adpAccData, which exists only after retreiveFrAcc's UI step has run; getPosition
        // finds "Select One" by its text.
        cmbFrName.setSelection(adpAccData.getPosition("Select One"));
        // Selects the first reason by position, whereas the reason load selects "Select One" by
        // name.
        cmbRetReasons.setSelection(0);
        edtRemarks.setText("");
        lblRefNo.setText("");
        lblOrigin.setText("");
        lblDest.setText("");
        lblNorWght.setText("");
        lblVolWght.setText("");
        lblTmode.setText("");
        lblClientInfo.setText("");
        lblMsg.setText("");
        retId="";
        accID="";
        arrDocdata=null;
        arrRetData=null;
        edtBarcodeNo.requestFocus();
        edtBarcodeNo.setText("");
        // INVISIBLE hides the button but keeps its space in the layout.
        btnDelete.setVisibility(View.INVISIBLE);
    }
    /**
     * Same clearing as resetAllData except that the AWB text and lblMsg are left alone. This lets
     * lookups keep the number being looked up, and callers clear or set the message themselves.
     */
    private void resetAllLabel(){
        AWBNumber="";
        Date cdate = Calendar.getInstance().getTime();
        DateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        lblDate.setText(outputFormat.format(cdate));
        edtTime.setText("");
        edtDest.setText("");
        cmbFrName.setSelection(adpAccData.getPosition("Select One"));
        cmbRetReasons.setSelection(0);
        edtRemarks.setText("");
        lblRefNo.setText("");
        lblOrigin.setText("");
        lblDest.setText("");
        lblNorWght.setText("");
        lblVolWght.setText("");
        lblTmode.setText("");
        lblClientInfo.setText("");
        retId="";
        accID="";
        arrDocdata=null;
        arrRetData=null;
        edtBarcodeNo.requestFocus();
        btnDelete.setVisibility(View.INVISIBLE);
    }

    /**
     * Fetches franchisee accounts with the session token and fills cmbFrName. Any failure shows a
     * toast and closes the screen.
     */
    private void retreiveFrAcc() {
        final ProgressDialog Loading = ProgressDialog.show(BranchRTO.this, "Please Wait", "Loading Franchisee Accounts", true, false);
        Thread retrieveFrAcc = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String paramName[] = {"TokenNo"};
                    String paramValue[] = {globalData.getGTokenNo()};
                    CallSoap webSvCall = new CallSoap();
                    String xmlReceived = webSvCall.callWebServiceFunctions(paramName, paramValue, "RTO_GetFrnchList", "RTO_GetFrnchList");
                    BufferedReader xmlContent = new BufferedReader(new StringReader(xmlReceived));
                    InputSource inputSource = new InputSource(xmlContent);
                    XmlParserBranch xmlParser = new XmlParserBranch();
                    SAXParserFactory saxFactory = SAXParserFactory.newInstance();
                    SAXParser parser;
                    parser = saxFactory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(xmlParser);
                    xmlReader.parse(inputSource);
                    List<DataModelBranch> itemList = xmlParser.list;
                    if(itemList!=null) {
                        for (DataModelBranch xmlRowData : itemList) {
                            // Entries are "~"-separated. If several rows come back, each one
                            // overwrites the array, so only the last row's list is used.
                            arrAccdata = xmlRowData.getRTOFranchiseAcc().split("[~]");
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // With no rows in the reply, arrAccdata is still null here, so
                                // this throws; the catch below only prints it and leaves the
                                // spinner without an adapter.
                                int rows = arrAccdata.length;
                                for(int j=0;j<rows;j++){
                                    // Only the name before "|" is shown; the id after it is read
                                    // from arrAccdata again when saving.
                                    String[] arrdata=arrAccdata[j].split("[|]");
                                    lstAccData.add(arrdata[0]);
                                }
                                adpAccData = new ArrayAdapter<String>(getApplicationContext(), R.layout.style_spinner_text, lstAccData);
                                cmbFrName.setAdapter(adpAccData);
                                // getPosition returns -1 if the server list has no "Select One"
                                // item.
                                cmbFrName.setSelection(adpAccData.getPosition("Select One"));
                                cmbFrName.setTitle("Select Franchisee Account");
                                cmbFrName.setPositiveButton("Done");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Retreive Franchisee Accounts...Please Try After Sometime...", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Closes the screen after queuing the error toast; the finally block still
                    // dismisses the dialog.
                    finish();
                }
            finally
                {
                    Loading.dismiss();
                }
            }
        });
        retrieveFrAcc.start();
    }

    /**
     * Fetches the city list and attaches it as suggestions to the city field. Any failure shows a
     * toast and closes the screen.
     */
    private void retreiveDestList() {

        final ProgressDialog Loading = ProgressDialog.show(BranchRTO.this, "Please Wait", "Loading City", true, false);
        Thread retrieveDest = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String paramName[] = {"TokenNo"};
                    String paramValue[] = {globalData.getGTokenNo()};
                    CallSoap webSvCall = new CallSoap();
                    String xmlReceived = webSvCall.callWebServiceFunctions(paramName, paramValue, "RTO_GetCityList", "RTO_GetCityList");
                    BufferedReader xmlContent = new BufferedReader(new StringReader(xmlReceived));
                    InputSource inputSource = new InputSource(xmlContent);
                    XmlParserBranch xmlParser = new XmlParserBranch();
                    SAXParserFactory saxFactory = SAXParserFactory.newInstance();
                    SAXParser parser;
                    parser = saxFactory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(xmlParser);
                    xmlReader.parse(inputSource);
                    List<DataModelBranch> itemList = xmlParser.list;
                    if(itemList!=null) {
                        for (DataModelBranch xmlRowData : itemList) {
                            // Cities are "|"-separated; as with the other loads, only the last
                            // row's value is kept.
                            arrDest = xmlRowData.getRTOCityList().split("[|]");
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                int rows = arrDest.length;
                                for(int j=0;j<rows;j++){
                                    lstDest.add(arrDest[j]);
                                }
                                adpDest = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_autocomp, lstDest);
                                edtDest.setAdapter(adpDest);
                                // Suggestions start appearing after the first typed character.
                                edtDest.setThreshold(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Retreive City....Please Try After Sometime...", Toast.LENGTH_SHORT).show();
                        }
                    });
                    finish();
                }
                finally
                {
                    Loading.dismiss();
                }
            }
        });
        retrieveDest.start();
    }
    /**
     * Fetches return reasons and fills cmbRetReasons; any failure shows a toast and closes the
     * screen.
     */
    private void retreiveReasons() {
        final ProgressDialog Loading = ProgressDialog.show(BranchRTO.this, "Please Wait", "Loading Return Reasons", true, false);
        Thread retrieveReasons = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String paramName[] = {"TokenNo"};
                    String paramValue[] = {globalData.getGTokenNo()};
                    CallSoap webSvCall = new CallSoap();
                    String xmlReceived = webSvCall.callWebServiceFunctions(paramName, paramValue, "RTO_GetReasonList", "RTO_GetReasonList");
                    BufferedReader xmlContent = new BufferedReader(new StringReader(xmlReceived));
                    InputSource inputSource = new InputSource(xmlContent);
                    XmlParserBranch xmlParser = new XmlParserBranch();
                    SAXParserFactory saxFactory = SAXParserFactory.newInstance();
                    SAXParser parser;
                    parser = saxFactory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(xmlParser);
                    xmlReader.parse(inputSource);
                    List<DataModelBranch> itemList = xmlParser.list;
                    if(itemList!=null) {
                        for (DataModelBranch xmlRowData : itemList) {
                            // Reasons are "|"-separated, and only the last row's list is kept if
                            // several rows arrive.
                            arrRetReasons = xmlRowData.getRTOResonList().split("[|]");
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                int rows = arrRetReasons.length;
                                for(int j=0;j<rows;j++){
                                    lstRetReasons.add(arrRetReasons[j]);
                                }
                                adpRetReasons = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_autocomp, lstRetReasons);
                                cmbRetReasons.setAdapter(adpRetReasons);
                                // Starts on "Select One" by name; getPosition gives -1 if the list
                                // lacks it.
                                cmbRetReasons.setSelection(adpRetReasons.getPosition("Select One"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Retreive Delivery Proof.Please Try After Sometime", Toast.LENGTH_SHORT).show();
                        }
                    });
                    finish();
                }
                finally
                {
                    Loading.dismiss();
                }
            }
        });
        retrieveReasons.start();
    }
    /**
     * Validates the AWB field, then looks it up on a worker thread and fills the form from the
     * reply. It returns false both when a check fails and after starting the thread, so the return
     * value never signals success.
     */
    private Boolean retrieveReturnDocDetail() {
        try {
            if (edtBarcodeNo.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter AWB Number...", Toast.LENGTH_SHORT).show();
                return false;
            }
            /* Check Valid AWB Number */
            if (!objMylib.isValidAwb(edtBarcodeNo.getText().toString())) {
                Toast.makeText(getApplicationContext(), "Enter Valid AWB Number...", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Unlike Save and Delete, the network check comes after the AWB checks here. An
            // exception thrown by any check is printed and the lookup goes ahead anyway.
            if (objMylib.isConnected(getApplicationContext()) == false) {
                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ProgressDialog Loading = ProgressDialog.show(BranchRTO.this, "Please Wait", "Retrieving Return Detail...", true, false);
        Thread retrieveReturn=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String paramName[] = {"AWBNo","TokenNo"};
                    // The typed AWB is what gets sent; the reply supplies the AWBNumber stored for
                    // Save and Delete.
                    String paramValue[] = {edtBarcodeNo.getText().toString(),globalData.getGTokenNo()};
                    CallSoap webSvCall = new CallSoap();
                    String xmlReceived = webSvCall.callWebServiceFunctions(paramName, paramValue, "RTO_GetAWBData", "RTO_GetAWBData");
                    BufferedReader xmlContent = new BufferedReader(new StringReader(xmlReceived));
                    InputSource inputSource = new InputSource(xmlContent);
                    XmlParserBranch xmlParser = new XmlParserBranch();
                    SAXParserFactory saxFactory = SAXParserFactory.newInstance();
                    SAXParser parser;
                    parser = saxFactory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(xmlParser);
                    xmlReader.parse(inputSource);
                    List<DataModelBranch> itemList = xmlParser.list;
                    if(itemList!=null) {
                        for (final DataModelBranch xmlRowData : itemList) {
                            // Each row posts its own UI update, so if several rows come back, the
                            // last one applied sets the form.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (xmlRowData.getRTOStatus().equals("OK")) {
                                        // The -1 limit keeps trailing empty fields, so fixed
                                        // indexes stay valid. "a|b||" splits into four items this
                                        // way, but into only two without it.
                                        arrDocdata = xmlRowData.getAWBData().split("[|]", -1);
                                        arrRetData = xmlRowData.getRTOData().split("[|]", -1);
                                        retId = xmlRowData.getRTOID();
                                        AWBNumber=xmlRowData.getAWBNumber();
                                        // An empty first field means there is no shipment detail,
                                        // and the labels stay as the caller's reset left them.
                                        // Otherwise fields 1, 3, 4, 5, 6, 7 and 9 fill the labels,
                                        // and an empty field shows "-".
                                        if (!arrDocdata[0].equals("")) {
                                            lblRefNo.setText(arrDocdata[1].equals("") ? "-" : arrDocdata[1]);
                                            lblOrigin.setText(arrDocdata[3].equals("") ? "-" : arrDocdata[3]);
                                            lblDest.setText(arrDocdata[4].equals("") ? "-" : arrDocdata[4]);
                                            lblNorWght.setText(arrDocdata[5].equals("") ? "-" : arrDocdata[5]);
                                            lblVolWght.setText(arrDocdata[6].equals("") ? "-" : arrDocdata[6]);
                                            lblTmode.setText(arrDocdata[7].equals("") ? "-" : arrDocdata[7]);
                                            lblClientInfo.setText(!arrDocdata[9].equals("") ? arrDocdata[9] : "-");
                                        }
                                        // retId "0" means no return has been saved yet, so the
                                        // form keeps its defaults. Any other id fills the form
                                        // from the saved return: field 1 date, 2 time, 3 city, 4
                                        // franchisee name, 6 reason, 7 remarks. It also shows
                                        // Delete.
                                        if (!retId.equals("0")) {
                                            lblDate.setText(arrRetData[1]);
                                            edtTime.setText(arrRetData[2]);
                                            edtDest.setText(arrRetData[3]);
                                            // Selection is found by name through both adapters, so
                                            // the franchisee and reason loads must have finished;
                                            // an unknown name gives position -1.
                                            cmbFrName.setSelection(adpAccData.getPosition(arrRetData[4]));
                                            cmbRetReasons.setSelection(adpRetReasons.getPosition(arrRetData[6]));
                                            edtRemarks.setText(arrRetData[7]);
                                            btnDelete.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // Any status other than "OK" is shown as the message and
                                        // toast, and the form and AWB are cleared.
                                        lblMsg.setText(xmlRowData.getRTOStatus());
                                        Toast.makeText(getApplicationContext(), xmlRowData.getRTOStatus(), Toast.LENGTH_SHORT).show();
                                        resetAllLabel();
                                        edtBarcodeNo.setText("");
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Getting Pod Detail...", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                finally
                {
                    Loading.dismiss();
                }
            }
        });
        retrieveReturn.start();
        // Reached right after the thread starts, before the reply arrives.
        return false;
    }
    /**
     * Assigned in onCreate; onCreateDialog passes it to every picker it builds.
     */
    DatePickerDialog.OnDateSetListener getDate;
    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 1 and 2 build the same picker seeded from year, month and day, and this class only
        // shows id 1. The activity builds a managed dialog once per id and reuses it on later
        // showDialog calls, so the seed comes from the first tap.
        switch (id) {
            case 1:
                return new DatePickerDialog(this, getDate, year, month, day);
            case 2:
                return new DatePickerDialog(this, getDate, year, month, day);
        }
        // Any other id gets no dialog.
        return null;
    }
}
