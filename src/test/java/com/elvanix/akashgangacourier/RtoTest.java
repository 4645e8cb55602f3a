package com.elvanix.akashgangacourier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RtoTest extends AppTest {

    @Test
    public void returnEntryIsSavedShownDeletedAndReset() {
        BranchHome home = signIn();
        click(home, R.id.btnRTO);
        BranchRTO rto = next(BranchRTO.class);
        Spinner franchisee = rto.findViewById(R.id.cmbBrRetFrName);
        Spinner reason = rto.findViewById(R.id.cmbBrRetReason);
        assertEquals(4, franchisee.getCount());
        assertEquals("Select One", franchisee.getSelectedItem());
        assertEquals(5, ((AutoCompleteTextView) rto.findViewById(R.id.edtBrRetCity)).getAdapter().getCount());
        assertEquals(6, reason.getCount());
        assertEquals("Select One", reason.getSelectedItem());

        get(rto, "100200301");
        assertEquals("REF-7781 DELHI MUMBAI 3.500 4.200 AIR ACME EXPORTS PVT LTD, NEW DELHI", labels(rto, R.id.lblBrRetRefNo,
                R.id.lblBrRetOrigin, R.id.lblBrRetDest, R.id.lblBrRetNorWght, R.id.lblBrRetVolWght, R.id.lblBrRetTmode, R.id.lblBrRetClientInfo));
        assertEquals(View.INVISIBLE, rto.findViewById(R.id.btnBrRetDelete).getVisibility());

        click(rto, R.id.lblBrRetRetDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(rto, R.id.edtBrRetTime, "10:30");
        type(rto, R.id.edtBrRetCity, "NASHIK");
        click(rto, R.id.cmbBrRetFrName);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        reason.setSelection(3);
        type(rto, R.id.edtBrRetRemarks, "Shop closed");
        click(rto, R.id.btnBrRetSave);
        assertEquals("Document Return Entry Uploaded Successfully...", toast());
        assertEquals("Document Return Entry Uploaded Successfully...", text(rto, R.id.lblBrRetMsg));
        assertEquals("", text(rto, R.id.edtBrRetAwbNo));

        get(rto, "100200301");
        assertEquals("09/12/2026 10:30 NASHIK Shop closed", labels(rto, R.id.lblBrRetRetDate, R.id.edtBrRetTime,
                R.id.edtBrRetCity, R.id.edtBrRetRemarks));
        assertEquals("DECCAN CARGO LINES", franchisee.getSelectedItem());
        assertEquals("CONSIGNEE SHIFTED", reason.getSelectedItem());
        assertEquals(View.VISIBLE, rto.findViewById(R.id.btnBrRetDelete).getVisibility());
        type(rto, R.id.edtBrRetAwbNo, "AB1234");
        assertEquals("Enter Valid AWB Number...", toastOf(rto, R.id.btnBrRetSave));
        assertEquals("Enter Valid AWB Number...", toastOf(rto, R.id.btnBrRetDelete));
        type(rto, R.id.edtBrRetAwbNo, "100200301");

        click(rto, R.id.btnBrRetDelete);
        assertEquals("Document Return Entry Deleted Successfully...", toast());
        get(rto, "100200301");
        assertEquals(View.INVISIBLE, rto.findViewById(R.id.btnBrRetDelete).getVisibility());
        assertEquals(" ", labels(rto, R.id.edtBrRetTime, R.id.edtBrRetRemarks));

        click(rto, R.id.btnBrRetReset);
        assertEquals("  ", labels(rto, R.id.edtBrRetAwbNo, R.id.lblBrRetRefNo, R.id.lblBrRetClientInfo));
    }

    @Test
    public void scannedAwbOpensItsEntryAndARefusedDeleteShowsTheServiceText() {
        signIn();
        installScanner();
        BranchRTO rto = launch(BranchRTO.class);
        get(rto, "100200306");
        click(rto, R.id.btnScan);
        answer(rto, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "100200307"));
        assertEquals("100200307 REF-7787  ", labels(rto, R.id.edtBrRetAwbNo, R.id.lblBrRetRefNo, R.id.edtBrRetCity, R.id.edtBrRetRemarks));
        assertEquals(View.INVISIBLE, rto.findViewById(R.id.btnBrRetDelete).getVisibility());
        click(rto, R.id.btnScan);
        answer(rto, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "100200306"));
        assertEquals("100200306 REF-7786 06/12/2026 NEW DELHI", labels(rto, R.id.edtBrRetAwbNo, R.id.lblBrRetRefNo,
                R.id.lblBrRetRetDate, R.id.edtBrRetCity));
        assertEquals("DECCAN CARGO LINES", ((Spinner) rto.findViewById(R.id.cmbBrRetFrName)).getSelectedItem());

        BranchRTO other = launch(BranchRTO.class);
        get(other, "100200306");
        click(other, R.id.btnBrRetDelete);
        assertEquals("Document Return Entry Deleted Successfully...", toast());

        click(rto, R.id.btnBrRetDelete);
        assertEquals("RETURN ENTRY NOT FOUND...", toast());
        assertEquals("RETURN ENTRY NOT FOUND...", text(rto, R.id.lblBrRetMsg));
    }

    private void get(BranchRTO rto, String awb) {
        type(rto, R.id.edtBrRetAwbNo, awb);
        click(rto, R.id.btnBrRetGet);
    }

    private static String labels(Activity activity, int... ids) {
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = text(activity, ids[i]);
        }
        return String.join(" ", texts);
    }
}
