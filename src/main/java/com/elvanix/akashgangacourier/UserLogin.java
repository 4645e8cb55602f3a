/*
 * Runs the login screen, where the sign-in button checks the input and then authenticates the user
 * against a web service on a background thread. The call goes through CallSoap, and the XML reply
 * is parsed with XmlParser into DataModel rows. Each row whose LoginStatus is "OK" has its fields
 * copied into the application-wide AppCommon object; a "BR" user then moves on to BranchHome.
 * Every view change made from the worker thread is posted back with runOnUiThread, and the input
 * fields are cleared after each attempt whatever its outcome.
 */
package com.elvanix.akashgangacourier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class UserLogin extends AppCompatActivity {

    //---------------------------------------------------------------------------------------------------------
    EditText edtname,edtPass;
    Button btnGo,btnReset;
    /**
     * The application object cast to AppCommon; the worker thread reads the version number from it
     * when building the request.
     */
    AppCommon globalData;
    MyLibrary library;
    Intent intent;
    //---------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        //----------------------------------------------------------------------------------------------
        //EditText
        edtname= findViewById(R.id.edtLoginId);
        edtPass= findViewById(R.id.edtPassword);

        //----------------------------------------------------------------------------------------------
        //Button
        btnGo= findViewById(R.id.btnSignin);
        btnReset= findViewById(R.id.btnReset);
        //----------------------------------------------------------------------------------------------
        globalData = (AppCommon) getApplicationContext();


        //----------------------------------------------------------------------------------------------

        //----------------------------------------------------------------------------------------------
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and the network call both start from here; nothing is sent when
                // validateData returns false.
                callFunction();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null to setText leaves the field empty.
                edtname.setText(null);
                edtPass.setText(null);
            }
        });

    }//onCreate()

    /**
     * Runs its checks in a fixed order: connectivity, then username, then password. It shows a
     * toast and returns false at the first check that fails, so the user sees only one message per
     * tap.
     */
    private Boolean validateData() {
        // A new MyLibrary is created on every validation, and its isConnected and validatePass
        // checks are used below.
        library=new MyLibrary();
        try{
            //internet connection
            if(!library.isConnected(getApplicationContext()) )
            {
                Toast.makeText(getApplicationContext(), R.string.nwErrorName , Toast.LENGTH_SHORT).show();
                return false;
            }
            //User Name validation
            if(edtname.getText().toString().length()==0)
            {
                Toast.makeText(getApplicationContext(), "Enter Valid Username..." , Toast.LENGTH_SHORT).show();
                return false;
            }
            //User Pass validation
            if(library.validatePass(edtPass.getText().toString())==false)
            {
                Toast.makeText(getApplicationContext(), "Enter Valid Password..." , Toast.LENGTH_SHORT).show();
                return false;
            }


         }
        catch (Exception e){e.printStackTrace();}

        return true;
    }

    private void callFunction(){
        if(validateData())
        {
            try{
                // The dialog is indeterminate and not cancelable, so the user cannot dismiss it
                // while the request runs; the finally block below closes it.
                final ProgressDialog Loading = ProgressDialog.show(UserLogin.this, "Please Wait ... ", "", true, false);
                // The network request and the parsing run off the main thread, because Android
                // throws NetworkOnMainThreadException for network access on the UI thread.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // single quotes are doubled before being sent to the service
                            String rMob= edtname.getText().toString().replace("\'","\'\'");
                            // For example, a password of ab'c is sent as ab''c.
                            String  rPasss  = edtPass.getText().toString().replace("\'","\'\'");
                            String[] sParameterName={"LoginID","Pass","DeviceID","VNo"};
                            // Values are matched to the names above by index, so both arrays must
                            // keep the same order and length; DeviceID is sent as an empty string.
                            String[] sParameterValue={rMob,rPasss,"",globalData.getGVersionNo()};
                            String wsMethodName="AuthenticUser";
                            String wsResultTableName="AuthenticUser";
                            String xmlStr=new CallSoap().callWebServiceLogin(sParameterName,sParameterValue,wsMethodName,wsResultTableName);
                            //------------------------------------------------------------------------------------------------------------------------------
                            BufferedReader reader = new BufferedReader(new StringReader(xmlStr));
                            InputSource is = new InputSource(reader);
                            XmlParser myXMLHandler = new XmlParser();
                            SAXParserFactory spf     = SAXParserFactory.newInstance();
                            SAXParser sp          = spf.newSAXParser();
                            XMLReader xr          = sp.getXMLReader();
                            xr.setContentHandler(myXMLHandler);
                            xr.parse(is);
                            //------------------------------------------------------------------------------------------------------------------------------
                            for (final DataModel xmlRowdata: myXMLHandler.list) {

                                // The comparison is exact and case-sensitive; a status of "ok"
                                // takes the else branch and is shown to the user as-is.
                                if(xmlRowdata.getLoginStatus().equals("OK"))
                                {
                                    // xmlRowdata is final, so this UI task captures the current
                                    // row and copies it after the loop has moved on.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppCommon  AppGlobal=(AppCommon) getApplicationContext();
                                            AppGlobal.setGEntryID(xmlRowdata.getUserEntryID());
                                            AppGlobal.setGUserName(xmlRowdata.getUserName());
                                            AppGlobal.setGMobileNo(xmlRowdata.getUserMobileNo());
                                            AppGlobal.setGUserType(xmlRowdata.getUserType());
                                            AppGlobal.setGUserAccID(xmlRowdata.getUserAccID());
                                            AppGlobal.setGAccPattern(xmlRowdata.getUserAccPattern());
                                            AppGlobal.setGFirstDeviceID(xmlRowdata.getFirstDeviceID());
                                            AppGlobal.setGUserRegID(xmlRowdata.getUserRegID());
                                            AppGlobal.setGUserRegCode(xmlRowdata.getUserRegCode());
                                            AppGlobal.setGUserSRNumber(xmlRowdata.getUserSRNumber());
                                            AppGlobal.setGUserBRName(xmlRowdata.getUserBRName());
                                            AppGlobal.setGUserBRCity(xmlRowdata.getUserBRCity());
                                            AppGlobal.setGUserBRAccID(xmlRowdata.getUserBRAccID());
                                            AppGlobal.setGTokenNo(xmlRowdata.getTokenNo());
                                            AppGlobal.setGAlertMSG(xmlRowdata.getAlertMSG());

                                            // Only "BR" users leave this screen; other user types
                                            // get their session fields set but stay here, with no
                                            // message shown.
                                            if(xmlRowdata.getUserType().equals("BR"))
                                            {
                                                Intent intent= new Intent(getApplicationContext(), BranchHome.class);
                                                startActivity(intent);
                                            }

                                        }
                                    });
                                }
                                else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), xmlRowdata.getLoginStatus(), Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                    break;
                                }

                            }


                        }
                        catch (Exception ex){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Cannot Connect to Server. Please Try again..." , Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                        finally {
                            // This runs on success and on failure alike, so the user must retype
                            // the credentials after every attempt.
                            Loading.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    edtname.setText(null);
                                    edtPass.setText(null);
                                }
                            });
                        }

                    }
                });

                t.start();
            }
            catch (Exception e){e.printStackTrace();}
        }

    }
}//class
