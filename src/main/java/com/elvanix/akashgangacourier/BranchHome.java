/*
 * Branch home screen: it shows the signed-in user's name, branch and city from the shared
 * AppCommon application object. It routes one text field either to shipment tracking or to a
 * pincode lookup. Every button except logout first checks connectivity through
 * MyLibrary.isConnected. The four module buttons also need their flag in AccPattern to be "1". A
 * barcode scanned through ZXing's IntentIntegrator comes back in onActivityResult, fills the field
 * and goes down the same callTracking path as a typed number. Logout blanks the session fields in
 * AppCommon, opens UserLogin and finishes this screen.
 */
package com.elvanix.akashgangacourier;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class BranchHome extends AppCompatActivity {

    /**
     * Request code sent with the camera permission request in scanBarcode.
     */
    private static final int CAMERA_PERMISSION = 125;
    Button btnTrack,btnPincode,btnPOD,btnrto,btnDRSComp,btnDRSHand,btnLogout,btnCalculator,btnPasswordChange;
    EditText  edtAwbNo;
    TextView lblUserName,lblFrLocation, lblCity;
    /**
     * Used here only for the connectivity check that guards each button and the editor action.
     */
    MyLibrary objMylib;

    /**
     * Set once in onCreate and read by the POD, RTO, DRS computerised and DRS handwritten handlers
     * at indexes 0, 1, 2 and 3. Logout blanks the pattern in AppCommon but does not change this
     * array.
     */
    String AccPattern[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_branch_home);

        edtAwbNo = findViewById(R.id.edtBrHomeAwbNo);

        btnTrack = findViewById(R.id.btntrack);
        btnPincode = findViewById(R.id.btnPincode);

        lblUserName = findViewById(R.id.lblBrHomeUserName);
        lblFrLocation = findViewById(R.id.lblBrHomeFrLocation);
        lblCity = findViewById(R.id.lblBrCity);

        btnPOD = findViewById(R.id.btnPOD);
        btnrto = findViewById(R.id.btnRTO);
        btnDRSComp = findViewById(R.id.btnDRSComp);
        btnDRSHand = findViewById(R.id.btnDRSHandWritten);

        btnCalculator = findViewById(R.id.btnCalculator);
        btnPasswordChange = findViewById(R.id.btnPasswordChange);


        btnLogout = findViewById(R.id.btnLogout);

        objMylib = new MyLibrary();

        // The application object cast to AppCommon is shared by every screen. It is final so the
        // anonymous listeners can capture it, and the logout listener writes to it.
        final AppCommon globalData = (AppCommon) getApplicationContext();

        // Each label gets a leading space before the stored value; an empty stored value shows a
        // single space.
        lblUserName.setText(" " + globalData.getGUserName());
        lblFrLocation.setText(" " + globalData.getGUserBRName());
        lblCity.setText(" " + globalData.getGUserBRCity());

        // One flag character per module: POD, RTO, DRS computerised, DRS handwritten
        AccPattern = globalData.getGAccPattern().split("");


        // The keyboard action key, or Enter, in the number field tracks the number, just like the
        // Track button.
        edtAwbNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A hardware Enter comes as key down and key up; only the key down tracks.
                if(event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    // Returning true consumes the key-up so that event goes no further.
                    return true;
                }
                if(objMylib.isConnected(getApplicationContext())) {

                    // callTracking returns false for a blank field or an exception. The event is
                    // then not marked as handled, so the editor's default action still runs.
                    handled = callTracking();

                } else {
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName,Toast.LENGTH_SHORT).show();
                }

                return handled;
            }
        });


        btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(objMylib.isConnected(getApplicationContext())) {
                    callTracking();
                } else {
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The pincode lookup reads the same field used for tracking numbers and passes its text to
        // callNetwork.
        btnPincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(objMylib.isConnected(getApplicationContext())) {
                    callNetwork();
                } else {
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName,Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Connectivity is checked before the access flag, so a user without POD access who is
        // offline sees the network error, not the permission message.
        btnPOD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(objMylib.isConnected(getApplicationContext())) {

                    // Only the exact string "1" at index 0 opens BranchPOD; any other flag
                    // character shows the permission message.
                    if(AccPattern[0].equals("1")) {

                        Intent intent = new Intent(getApplicationContext(), BranchPOD.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(),R.string.nwPermission,Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName,Toast.LENGTH_SHORT).show();
                }
            }
        });


        btnrto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(objMylib.isConnected(getApplicationContext())) {

                    // Index 1 controls RTO access; with a pattern of "1011" this button shows the
                    // permission message, while the other three modules open.
                    if(AccPattern[1].equals("1")) {

                        Intent intent = new Intent(getApplicationContext(), BranchRTO.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(),R.string.nwPermission,Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName,Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnDRSComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(objMylib.isConnected(getApplicationContext())) {

                    // Index 2 controls the computerised DRS screen.
                    if(AccPattern[2].equals("1")) {
                        Intent intent = new Intent(getApplicationContext(), BranchDRSComputerised.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(),R.string.nwPermission,Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName,Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnDRSHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(objMylib.isConnected(getApplicationContext())) {

                    // Index 3 controls the handwritten DRS screen.
                    if(AccPattern[3].equals("1")) {

                        Intent intent = new Intent(getApplicationContext(), BranchDRSHandWritten.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(),R.string.nwPermission,Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName,Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The calculator and password change screens need only connectivity, not an access flag.
        btnCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(objMylib.isConnected(getApplicationContext())) {

                    Intent intent = new Intent(getApplicationContext(), BranchCaculator.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName,Toast.LENGTH_SHORT).show();
                }
            }
        });


        btnPasswordChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(objMylib.isConnected(getApplicationContext())) {

                    Intent intent = new Intent(getApplicationContext(), PasswordChange.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Logout does not check connectivity; it only clears state held on the device.
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                globalData.setGEntryID("");
                globalData.setGUserName("");
                globalData.setGMobileNo("");
                globalData.setGUserType("");
                globalData.setGUserAccID("");
                globalData.setGAccPattern("");

                globalData.setGFirstDeviceID("");
                globalData.setGUserRegID("");
                globalData.setGUserRegCode("");
                globalData.setGUserSRNumber("");
                globalData.setGUserBRName("");
                globalData.setGUserBRCity("");
                globalData.setGUserBRAccID("");
                globalData.setGTokenNo("");
                globalData.setGAlertMSG("");


                // finish() removes this screen, so pressing back from UserLogin does not return to
                // the home screen.
                Intent intent = new Intent(getApplicationContext(), UserLogin.class);
                startActivity(intent);
                finish();

            }
        });

    }


    /**
     * Takes a View so its signature matches a click handler. On API 23 and above without camera
     * permission, this call only asks for the permission and does not start a scan; a later call
     * with the permission granted starts the scan.
     */
    public void scanBarcode(View v) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
            } else {
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.initiateScan();

            }
        } else {
            // Below API 23 the camera permission is granted at install time, so scanning starts
            // right away.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.initiateScan();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not belong to the scanner; those
        // fall through to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        // Null contents from the scanner mean the scan was cancelled, so a toast is shown and the
        // field keeps its text.
        if (result != null) {if (result.getContents() == null) {
            Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show(); } else {
            // The scanned text replaces whatever was typed, and tracking starts without the
            // connectivity check the buttons make.
            edtAwbNo.setText(result.getContents());
            callTracking();
        }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Starts DispTrackingDataFull with the field text under the extra "BarcodeNo" and returns
     * true. It returns false when the field is blank after trimming, or when any step throws.
     */
    public boolean callTracking(){
        try {


            // Trimming is used only for this check; the untrimmed text is sent, so " 123 " goes
            // out with its spaces, while "   " is rejected.
            if(edtAwbNo.getText().toString().trim().length()==0){
                Toast.makeText(getApplicationContext(), "Enter Valid L.R No...", Toast.LENGTH_SHORT).show();
                return false;
            }

            // Hides the soft keyboard before the next screen opens.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtAwbNo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            Intent intent = new Intent(getApplicationContext(),DispTrackingDataFull.class);
            intent.putExtra("BarcodeNo",edtAwbNo.getText().toString());
            startActivity(intent);

            return true;

        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        }

    }

    /**
     * Works like callTracking but starts the Network activity with the untrimmed field text under
     * the extra "Pincode", and shows a pincode prompt when the field is blank.
     */
    public boolean callNetwork(){
        try {


            if(edtAwbNo.getText().toString().trim().length()==0){
                Toast.makeText(getApplicationContext(), "Enter Valid Pincode...", Toast.LENGTH_SHORT).show();
                return false;
            }

            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtAwbNo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            Intent intent = new Intent(getApplicationContext(),Network.class);
            intent.putExtra("Pincode",edtAwbNo.getText().toString());
            startActivity(intent);

            return true;

        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        }

    }

}
