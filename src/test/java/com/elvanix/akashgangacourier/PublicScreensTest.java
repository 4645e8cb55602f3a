package com.elvanix.akashgangacourier;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PublicScreensTest extends AppTest {

    @Test
    public void trackShowsBookingTransitStatusAndLastCenter() {
        MainActivity main = launch(MainActivity.class);
        type(main, R.id.edtawbno, "100200301");
        click(main, R.id.btntrack);
        DispTrackingData track = next(DispTrackingData.class);

        assertEquals("AWB Number : 100200301", text(track, R.id.lblLRNo));
        assertEquals("DELHI|MUMBAI|01/12/2026|11:20|ACME EXPORTS|RAHUL SHAH|AIR", String.join("|",
                text(track, R.id.lblBookingAtValue), text(track, R.id.lblDestinationValue), text(track, R.id.lblDateValue),
                text(track, R.id.lblTimeValue), text(track, R.id.lblSenderValue), text(track, R.id.lblReceiverValue),
                text(track, R.id.lblModeValue)));
        assertEquals(List.of("T.Type|Location|Date|Time",
                "BOOKED|DELHI HUB|01/12/2026|11:20", "|Shipment booked",
                "MANIFEST|DELHI HUB|01/12/2026|19:45", "|Manifested to MUMBAI HUB",
                "RECEIVED|MUMBAI HUB|02/12/2026|08:10", "|Received at MUMBAI HUB"), rows(track));
        assertEquals("IN TRANSIT", text(track, R.id.lblCurStatus));
        assertEquals("MUMBAI HUB\nGala 7, Sakinaka Industrial Area, Mumbai 400072\nPh: 022-40000002",
                text(track, R.id.lblLastCenterValue));

        main = launch(MainActivity.class);
        type(main, R.id.edtawbno, "100200307");
        ((EditText) main.findViewById(R.id.edtawbno)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("BOOKED", text(next(DispTrackingData.class), R.id.lblCurStatus));

        // A transit entry with an empty remark keeps the rows after it
        type(main, R.id.edtawbno, "100200308");
        click(main, R.id.btntrack);
        assertEquals(List.of("T.Type|Location|Date|Time", "BOOKED||08/12/2026|10:00",
                "MANIFEST|MUMBAI HUB|08/12/2026|18:30", "|Manifested to DELHI HUB"), rows(next(DispTrackingData.class)));
    }

    @Test
    public void trackRefusesBlankAndShowsNotFound() {
        MainActivity main = launch(MainActivity.class);
        type(main, R.id.edtawbno, "  ");
        click(main, R.id.btntrack);
        assertEquals("Enter Valid L.R Number...", toast());
        assertEquals(List.of(), started());

        type(main, R.id.edtawbno, "999999999");
        click(main, R.id.btntrack);
        DispTrackingData track = next(DispTrackingData.class);
        assertEquals("SPECIFIED AWB IS NOT FOUND", text(track, R.id.lblCurStatus));
        assertEquals(List.of(), rows(track));
    }

    @Test
    public void pincodeShowsServiceData() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.btnPincode);
        assertEquals("Enter Valid Pincode...", toast());
        assertEquals(List.of(), started());

        type(main, R.id.edtawbno, "400053");
        click(main, R.id.btnPincode);
        Network network = next(Network.class);
        assertEquals("Pincode : 400053", text(network, R.id.lblPincode));
        assertEquals("Pincode : 400053\nArea : ANDHERI WEST\nCity : MUMBAI\nState : MAHARASHTRA\n"
                + "Branch : ANDHERI BRANCH\nService : DELIVERY AND PICKUP", text(network, R.id.lblPincodeData));

        type(main, R.id.edtawbno, "999999");
        click(main, R.id.btnPincode);
        network = next(Network.class);
        assertEquals("SPECIFIED PINCODE IS NOT FOUND", text(network, R.id.lblPincodeStatus));
        assertEquals("", text(network, R.id.lblPincodeData));
    }

    @Test
    public void scanTracksTheCodeAndCancelSaysSo() {
        installScanner();
        MainActivity main = launch(MainActivity.class);
        scan(main);
        answer(main, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "100200305"));
        assertEquals("100200305", text(main, R.id.edtawbno));
        DispTrackingData track = next(DispTrackingData.class);
        assertEquals("AWB Number : 100200305", text(track, R.id.lblLRNo));
        assertEquals("PUNE", text(track, R.id.lblDestinationValue));

        scan(main);
        answer(main, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", toast());
        assertEquals(List.of(), started());
    }

    @Test
    public void signInCopiesSessionAndOpensBranchHome() {
        UserLogin login = launch(UserLogin.class);
        type(login, R.id.edtLoginId, "branch1");
        type(login, R.id.edtPassword, "Branch123");
        click(login, R.id.btnSignin);
        assertEquals(List.of(BranchHome.class.getName()), started());

        AppCommon session = (AppCommon) app;
        assertEquals("11", session.getGEntryID());
        assertEquals("1111", session.getGAccPattern());
        assertEquals(32, session.getGTokenNo().length());
        BranchHome home = launch(BranchHome.class);
        assertEquals(" RAVI KUMAR", text(home, R.id.lblBrHomeUserName));
        assertEquals(" ANDHERI BRANCH", text(home, R.id.lblBrHomeFrLocation));
        assertEquals(" MUMBAI", text(home, R.id.lblBrCity));
    }

    @Test
    public void signInRefusalsResetAndNonBranchUser() {
        UserLogin login = launch(UserLogin.class);
        type(login, R.id.edtLoginId, "branch1");
        type(login, R.id.edtPassword, "wrong");
        click(login, R.id.btnSignin);
        assertEquals("Invalid Username or Password...", toast());

        type(login, R.id.edtLoginId, "");
        type(login, R.id.edtPassword, "Branch123");
        click(login, R.id.btnSignin);
        assertEquals("Enter Valid Username...", toast());
        type(login, R.id.edtLoginId, "branch1");
        type(login, R.id.edtPassword, "");
        click(login, R.id.btnSignin);
        assertEquals("Enter Valid Password...", toast());
        assertEquals(List.of(), started());

        type(login, R.id.edtPassword, "Branch123");
        click(login, R.id.btnReset);
        assertEquals("", text(login, R.id.edtLoginId) + text(login, R.id.edtPassword));

        type(login, R.id.edtLoginId, "client1");
        type(login, R.id.edtPassword, "Client789");
        click(login, R.id.btnSignin);
        assertEquals("MEHTA TRADERS", ((AppCommon) app).getGUserName());
        assertEquals(List.of(), started());
    }

    @Test
    public void noNetworkStopsTrackPincodeAndSignIn() {
        networkOff();
        MainActivity main = launch(MainActivity.class);
        type(main, R.id.edtawbno, "100200301");
        for (int button : new int[]{R.id.btntrack, R.id.btnPincode}) {
            assertEquals("No Internet Connection...", toastOf(main, button));
        }
        UserLogin login = launch(UserLogin.class);
        type(login, R.id.edtLoginId, "branch1");
        type(login, R.id.edtPassword, "Branch123");
        assertEquals("No Internet Connection...", toastOf(login, R.id.btnSignin));
        assertEquals(List.of(), started());
    }

    private static List<String> rows(Activity activity) {
        TableLayout table = activity.findViewById(R.id.AwbFTableTransitDetail);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.add(((TextView) row.getChildAt(c)).getText().toString());
            }
            rows.add(String.join("|", cells));
        }
        return rows;
    }
}
