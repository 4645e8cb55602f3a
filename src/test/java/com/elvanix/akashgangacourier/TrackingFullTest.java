package com.elvanix.akashgangacourier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

public class TrackingFullTest extends AppTest {

    @Test
    public void trackShowsBookingTransitStatusAndOnlyTheScanButtonsThatExist() {
        BranchHome home = signIn();
        DispTrackingDataFull full = track(home, "100200302");
        assertEquals("AWB Number : 100200302", text(full, R.id.lblLRNo));
        assertEquals("PUNE|MUMBAI|02/12/2026|10:05|SHREE FABRICS|NEHA JOSHI|SURFACE", texts(full, R.id.lblBookingAtValue,
                R.id.lblDestinationValue, R.id.lblDateValue, R.id.lblTimeValue, R.id.lblSenderValue, R.id.lblReceiverValue, R.id.lblModeValue));
        assertEquals("DELIVERED", text(full, R.id.lblCurStatus));
        ViewGroup table = full.findViewById(R.id.AwbFTableTransitDetail);
        assertEquals(16, table.getChildCount());
        assertEquals("T.Type|Upload By|Date|Time|Weight", cells(table.getChildAt(0)));
        assertEquals("BOOKED|PUNE HUB|02/12/2026|10:05|1.250", cells(table.getChildAt(1)));
        assertEquals("|Shipment booked", cells(table.getChildAt(2)));
        assertEquals("|Location : PUNE HUB", cells(table.getChildAt(3)));
        assertEquals("POD|RAVI KUMAR|04/12/2026|14:30|1.250", cells(table.getChildAt(13)));
        assertTrue(text(full, R.id.lblLastCenterValue).startsWith("ANDHERI BRANCH\nShop 4, Link Road"));
        assertEquals(View.VISIBLE, full.findViewById(R.id.btnPODScacn).getVisibility());
        assertEquals(View.VISIBLE, full.findViewById(R.id.btnDRSScan).getVisibility());

        DispTrackingDataFull inTransit = track(home, "100200301");
        assertEquals("IN TRANSIT", text(inTransit, R.id.lblCurStatus));
        assertEquals(View.GONE, inTransit.findViewById(R.id.btnPODScacn).getVisibility());
        assertEquals(View.GONE, inTransit.findViewById(R.id.btnDRSScan).getVisibility());

        // A transit entry with empty remarks keeps the rows after it
        ViewGroup booked = track(home, "100200308").findViewById(R.id.AwbFTableTransitDetail);
        assertEquals(5, booked.getChildCount());
        assertEquals("MANIFEST|MUMBAI HUB|08/12/2026|18:30|1.000", cells(booked.getChildAt(2)));
    }

    @Test
    public void trackRefusalsAndChecks() {
        BranchHome home = signIn();
        DispTrackingDataFull unknown = track(home, "100299999");
        assertEquals("SPECIFIED AWB IS NOT FOUND", text(unknown, R.id.lblCurStatus));
        assertEquals("", text(unknown, R.id.lblBookingAtValue));
        assertEquals(0, ((ViewGroup) unknown.findViewById(R.id.AwbFTableTransitDetail)).getChildCount());

        type(home, R.id.edtBrHomeAwbNo, " ");
        click(home, R.id.btntrack);
        assertEquals("Enter Valid L.R No...", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        click(home, R.id.btnLogout);
        next(UserLogin.class);
        DispTrackingDataFull afterLogout = track(home, "100200302");
        assertEquals("Invalid Token. Please Login Again...", text(afterLogout, R.id.lblCurStatus));
        assertEquals(View.GONE, afterLogout.findViewById(R.id.btnPODScacn).getVisibility());

        networkOff();
        type(home, R.id.edtBrHomeAwbNo, "100200302");
        click(home, R.id.btntrack);
        assertEquals(app.getString(R.string.nwErrorName), toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void podProofShowsTheScanAndSharesIt() throws Exception {
        DispTrackingDataFull full = track(signIn(), "100200302");
        click(full, R.id.btnPODScacn);
        DeliveryProof proof = next(DeliveryProof.class);
        assertEquals("100200302", text(proof, R.id.lblAWBNoValue));
        assertEquals("RAVI KUMAR", text(proof, R.id.lblUploadByValue));
        assertEquals("48x32", size(shown(proof)));

        assertEquals("48x32", size(share(proof, "POD of AWB Number :- 100200302")));
    }

    @Test
    public void drsProofShowsTheSheetNumberAndScan() throws Exception {
        DispTrackingDataFull full = track(signIn(), "100200302");
        click(full, R.id.btnDRSScan);
        DeliveryProof1 proof = next(DeliveryProof1.class);
        assertEquals("5002", text(proof, R.id.lblAWBNoValue));
        assertEquals("RAVI KUMAR", text(proof, R.id.lblUploadByValue));
        assertEquals("48x32", size(shown(proof)));
        assertEquals("48x32", size(share(proof, "DRS of AWB Number :- 100200302")));
    }

    /** Taps share on a proof screen and reads the image as the receiving app would. */
    private Bitmap share(Activity proof, String text) throws Exception {
        click(proof, R.id.imgBtnDelPrf);
        Intent started = shadowOf(proof).getNextStartedActivity();
        Intent send = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        return BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream));
    }

    private DispTrackingDataFull track(BranchHome home, String awb) {
        type(home, R.id.edtBrHomeAwbNo, awb);
        click(home, R.id.btntrack);
        return next(DispTrackingDataFull.class);
    }

    private static String texts(Activity activity, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() == 0 ? "" : "|").append(text(activity, id));
        }
        return b.toString();
    }

    private static String cells(View row) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            b.append(i == 0 ? "" : "|").append(((TextView) ((ViewGroup) row).getChildAt(i)).getText());
        }
        return b.toString();
    }

    /** The bitmap of the zoomable image a proof screen put in its image area. */
    static Bitmap shown(Activity proof) {
        ViewGroup area = proof.findViewById(R.id.LayoutDeliveryProof);
        return picture((TouchImageView) area.getChildAt(0));
    }
}
