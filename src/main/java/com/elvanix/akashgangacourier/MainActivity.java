/*
 * Start screen that takes a number typed or scanned into one field and routes it. The track button
 * and the keyboard's enter or done action both go through callTracking, which opens
 * DispTrackingData with the text as "BarcodeNo", while the pincode button uses callNetwork to open
 * Network with it as "Pincode". Both buttons check connectivity through MyLibrary first.
 * scanBarcode asks for the camera permission when needed and otherwise starts a ZXing scan, whose
 * result onActivityResult puts in the field before tracking it.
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
import android.view.inputmethod.EditorInfo;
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

public class MainActivity extends AppCompatActivity {
    Button btnTrack, btnLogin, btnPincode;
    EditText edtTrack;
    MyLibrary myLibrary;
    private static final int REQUEST_CODE = 101;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION = 125;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myLibrary = new MyLibrary();
        btnTrack = findViewById(R.id.btntrack);
        btnLogin = findViewById(R.id.btnLogin);
        btnPincode = findViewById(R.id.btnPincode);
        edtTrack = findViewById(R.id.edtawbno);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), UserLogin.class);
                startActivity(i);
            }
        });

        btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLibrary.isConnected(getApplicationContext())) {
                    callTracking();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnPincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLibrary.isConnected(getApplicationContext())) {
                    callNetwork();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });

        edtTrack.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware enter arrives with a key event and the soft keyboard's done action
                // without one; both go through performClick so the connectivity check runs.
                // Returning false lets the field's default handling continue.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    btnTrack.performClick();
                }
                return false;
            }
        });
    }

    public void scanBarcode(View v) {
        // Runtime permission applies only from Android M on; when it is missing the request is
        // made and the scan does not start, so the user has to tap again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                return;
            }
        }
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scan, and those
        // are passed on to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            } else {
                // The scanned text goes into the field so callTracking reads it like typed input;
                // this path skips the connectivity check the button makes.
                edtTrack.setText(result.getContents());
                callTracking();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION) {
            // Only shows a toast; the scan is not restarted here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this,"Permission denied.",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when the tracking screen was started; false on empty input or an
     * exception.
     */
    public boolean callTracking() {
        try {
            // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
            if(edtTrack.getText().toString().trim().length() == 0){
                Toast.makeText(getApplicationContext(),"Enter Valid L.R Number...", Toast.LENGTH_SHORT).show();
                return false;
            }
            else {
                // Hides the soft keyboard before leaving the screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtTrack.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Intent i = new Intent(getApplicationContext(), DispTrackingData.class);
                i.putExtra("BarcodeNo", edtTrack.getText().toString());
                startActivity(i);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same checks and return values as callTracking, but the text goes to Network as "Pincode".
     */
    public boolean callNetwork() {
        try {
            if(edtTrack.getText().toString().trim().length() == 0){
                Toast.makeText(getApplicationContext(),"Enter Valid Pincode...", Toast.LENGTH_SHORT).show();
                return false;
            }
            else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtTrack.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Intent i = new Intent(getApplicationContext(), Network.class);
                i.putExtra("Pincode", edtTrack.getText().toString());
                startActivity(i);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
