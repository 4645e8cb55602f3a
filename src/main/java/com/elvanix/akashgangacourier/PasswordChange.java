/*
 * Changes the signed-in user's password. Change runs validateData and, only if it passes, sends
 * the entry ID and token from AppCommon with the old and new passwords to the PasswordChange SOAP
 * call on a worker thread. XmlParserBranch parses the XML reply into DataModelBranch rows. Each
 * row posts to the UI thread either a success toast that closes the screen or the server's own
 * message with the fields cleared. Reset clears the three fields.
 */
package com.elvanix.akashgangacourier;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PasswordChange extends AppCompatActivity {

    EditText edtOldPass, edtNewPass, edtConfirmPass;
    Button btnChange, btnReset;
    AppCommon globalData;
    MyLibrary library;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_password_change);

        edtOldPass = findViewById(R.id.edtOldPass);
        edtNewPass = findViewById(R.id.edtNewPass);
        edtConfirmPass = findViewById(R.id.edtConfirmPass);

        btnChange = findViewById(R.id.btnChange);
        btnReset = findViewById(R.id.btnReset);

        globalData = (AppCommon) getApplicationContext();

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFunction();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFields();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: connection, the three passwords with
     * the rule in MyLibrary, then new and confirm must be the same.
     */
    private Boolean validateData() {
        // MyLibrary holds no state, so a new one for each check behaves the same as a kept one.
        library = new MyLibrary();
        try {
            if (!library.isConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                return false;
            }
            // validatePass rejects only empty text, so a password made of spaces passes this
            // check.
            if (library.validatePass(edtOldPass.getText().toString()) == false) {
                Toast.makeText(getApplicationContext(), "Enter Valid Old Password...", Toast.LENGTH_SHORT).show();
                edtOldPass.requestFocus();
                return false;
            }
            if (library.validatePass(edtNewPass.getText().toString()) == false) {
                Toast.makeText(getApplicationContext(), "Enter Valid New Password...", Toast.LENGTH_SHORT).show();
                edtNewPass.requestFocus();
                return false;
            }
            if (library.validatePass(edtConfirmPass.getText().toString()) == false) {
                Toast.makeText(getApplicationContext(), "Enter Valid Confirm Password...", Toast.LENGTH_SHORT).show();
                edtConfirmPass.requestFocus();
                return false;
            }
            // Compared exactly, so case and spaces count: "Abc1" and "abc1" do not match.
            if (!edtNewPass.getText().toString().equals(edtConfirmPass.getText().toString())) {
                Toast.makeText(getApplicationContext(), "New Password and Confirm Password do not match...", Toast.LENGTH_SHORT).show();
                edtConfirmPass.requestFocus();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void callFunction() {
        if (validateData()) {
            // Not cancelable; the worker's finally block is what closes it, whatever the outcome.
            final ProgressDialog Loading = ProgressDialog.show(PasswordChange.this, "Please Wait ... ", "Changing Password", true, false);
            // single quotes are doubled before being sent, as UserLogin does for the login call
            final String rOldPass = edtOldPass.getText().toString().replace("\'", "\'\'");
            // Example: a new password of O'Neil is sent as O''Neil.
            final String rNewPass = edtNewPass.getText().toString().replace("\'", "\'\'");
            // The field texts are read above on the UI thread and handed in as final strings, so
            // the worker does not touch the views.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String[] sParameterName = {"EntryID", "OldPass", "NewPass", "TokenNo"};
                        // Before sign-in, both session values are the empty strings that AppCommon
                        // starts with.
                        String[] sParameterValue = {globalData.getGEntryID(), rOldPass, rNewPass, globalData.getGTokenNo()};
                        String xmlStr = new CallSoap().callWebServiceFunctions(sParameterName, sParameterValue, "PasswordChange", "PasswordChange");
                        BufferedReader reader = new BufferedReader(new StringReader(xmlStr));
                        InputSource is = new InputSource(reader);
                        XmlParserBranch myXMLHandler = new XmlParserBranch();
                        SAXParserFactory spf = SAXParserFactory.newInstance();
                        SAXParser sp = spf.newSAXParser();
                        XMLReader xr = sp.getXMLReader();
                        xr.setContentHandler(myXMLHandler);
                        xr.parse(is);

                        List<DataModelBranch> dataFromHandler = myXMLHandler.list;
                        // A null list posts nothing: the dialog closes and the screen stays with
                        // no message.
                        if (dataFromHandler != null) {
                            // Every row is handled in turn, so a reply with two rows posts two
                            // toasts, and a reply with no rows gives no message at all.
                            for (final DataModelBranch xmlRowData : dataFromHandler) {
                                // Success is only the exact text "OK"; any other text is treated
                                // as the server's reason for refusing.
                                if (xmlRowData.getPasswordChangeResult().equals("OK")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "Password Changed Successfully...", Toast.LENGTH_SHORT).show();
                                            // Runs after the toast is queued, so the message still
                                            // shows once the screen closes.
                                            finish();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), xmlRowData.getPasswordChangeResult(), Toast.LENGTH_SHORT).show();
                                            // The fields are cleared, so all three passwords must
                                            // be typed again.
                                            resetFields();
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure in the call or in parsing ends here with the same connection
                        // message.
                        ex.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Cannot Connect to Server. Please Try again...", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } finally {
                        Loading.dismiss();
                    }
                }
            });
            t.start();
        }
    }

    private void resetFields() {
        // setText(null) leaves each field empty.
        edtOldPass.setText(null);
        edtNewPass.setText(null);
        edtConfirmPass.setText(null);
        edtOldPass.requestFocus();
    }
}
