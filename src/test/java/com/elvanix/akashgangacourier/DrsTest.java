/*
 * Exercises the computerised and handwritten DRS screens: fetching a DRS by number into a table,
 * editing and saving rows, attaching a camera or gallery picture, and uploading a handwritten AWB
 * list. Results are read from table rows and toasts. A save is also confirmed through full
 * tracking opened from the branch home, so one screen's write is checked by reading it elsewhere.
 * The table, cell and row helpers read whichever table belongs to the activity, and drsImage
 * follows home, tracking and the DRS scan button to the stored picture.
 */
package com.elvanix.akashgangacourier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

public class DrsTest extends AppTest {

    @Test
    public void computerisedDrsRowIsUpdatedSavedAndShownAgain() throws IOException {
        BranchHome home = signIn();
        click(home, R.id.btnDRSComp);
        BranchDRSComputerised drs = next(BranchDRSComputerised.class);
        Spinner status = drs.findViewById(R.id.cmbCompDrsStatus);
        Spinner proof = drs.findViewById(R.id.cmbCompDrsProof);
        // Six status entries and four proof entries, with status starting on the Select One
        // placeholder.
        assertEquals(6, status.getCount());
        assertEquals("Select One", status.getSelectedItem());
        assertEquals(4, proof.getCount());

        open(drs, "5001");
        // Three children but AWB rows at indexes 1 and 2, so row 0 of the computerised table holds
        // no AWB.
        assertEquals(3, table(drs).getChildCount());
        assertEquals("100200303|DELIVERED|SIGN ONLY||DELHI|REF-7783|VIKRAM PATIL", row(drs, 1, 7));

        installScanner();
        click(drs, R.id.btnScan);
        // Scanning an AWB already in the table loads its row into the editor, copying its status
        // and proof into the spinners.
        answer(drs, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "100200303"));
        assertEquals("100200303", text(drs, R.id.edtCompDrsCnoteNo));
        assertEquals("DELIVERED", status.getSelectedItem());
        assertEquals("SIGN ONLY", proof.getSelectedItem());

        // Tapping the first cell of a row loads that AWB the same way.
        cell(drs, 2, 0).performClick();
        assertEquals("100200304", text(drs, R.id.edtCompDrsCnoteNo));
        // Index 3 selects DOOR LOCKED and index 0 the placeholder, which the row shows as an empty
        // proof column; updating then clears the AWB field.
        status.setSelection(3);
        proof.setSelection(0);
        type(drs, R.id.edtCompDrsNotes, "Call before noon");
        click(drs, R.id.btnCompDrsCnoteUpdate);
        assertEquals("100200304|DOOR LOCKED||Call before noon", row(drs, 2, 4));
        assertEquals("", text(drs, R.id.edtCompDrsCnoteNo));

        takePicture(drs, R.id.btnCompTakePicture, 64, 48);
        assertNotNull(picture(drs.findViewById(R.id.imgCompDRS)));
        // Saving uploads the whole DRS and empties the table.
        click(drs, R.id.btnCompSaveDrs);
        assertEquals("DRS Scan Uploaded Successfully...", toast());
        assertEquals(0, table(drs).getChildCount());

        // Reopening shows both the scanned row and the edited row kept their values.
        open(drs, "5001");
        assertEquals("100200303|DELIVERED|SIGN ONLY|", row(drs, 1, 4));
        assertEquals("100200304|DOOR LOCKED||Call before noon", row(drs, 2, 4));
        open(drs, "5002");
        // A cancelled camera still lets this DRS save, so a picture is not required on this
        // screen.
        click(drs, R.id.btnCompTakePicture);
        answer(drs, Activity.RESULT_CANCELED, null);
        click(drs, R.id.btnCompSaveDrs);
        assertEquals("DRS Scan Uploaded Successfully...", toast());

        // Tracking shows the status written by the DRS update and offers the DRS scan button.
        type(home, R.id.edtBrHomeAwbNo, "100200304");
        click(home, R.id.btntrack);
        DispTrackingDataFull tracking = next(DispTrackingDataFull.class);
        assertEquals("DOOR LOCKED", text(tracking, R.id.lblCurStatus));
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.btnDRSScan).getVisibility());
        assertEquals("48x32", size(drsImage(home, "100200302")));
    }

    @Test
    public void drsFetchShowsTheServiceRefusalAndNeedsTheNetwork() {
        signIn();
        BranchDRSComputerised drs = launch(BranchDRSComputerised.class);
        // An unknown DRS number puts the service's refusal in both a toast and the message label
        // and leaves the table empty.
        open(drs, "9999");
        assertEquals("SPECIFIED DRS IS NOT FOUND", toast());
        assertEquals("SPECIFIED DRS IS NOT FOUND", text(drs, R.id.lblBrDRSMsg));
        assertEquals(0, table(drs).getChildCount());

        networkOff();
        // Counting dialogs before the offline fetch lets the test prove none opened.
        int dialogs = ShadowDialog.getShownDialogs().size();
        open(drs, "5001");
        assertEquals("No Internet Connection...", toast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(0, table(drs).getChildCount());
    }

    @Test
    public void handwrittenDrsIsUploadedAndOpensWithItsAwbs() throws IOException {
        BranchHome home = signIn();
        click(home, R.id.btnDRSHandWritten);
        BranchDRSHandWritten hand = next(BranchDRSHandWritten.class);
        add(hand, "100200305");
        // The keyboard Done action adds the AWB like the Add button; the later delete of this
        // number proves it reached the list.
        type(hand, R.id.edtHandDrsCnoteNo, "100200307");
        ((EditText) hand.findViewById(R.id.edtHandDrsCnoteNo)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        installScanner();
        click(hand, R.id.btnScan);
        answer(hand, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "100200301"));
        assertEquals("100200301", text(hand, R.id.edtHandDrsCnoteNo));
        click(hand, R.id.btnHandDrsCnoteAdd);
        // The duplicate is refused and the count stays 3, with no extra header row, unlike the
        // computerised table.
        add(hand, "100200305");
        assertEquals("This AWB No. already Added...", toast());
        assertEquals(3, table(hand).getChildCount());

        type(hand, R.id.edtHandDrsCnoteNo, "100200307");
        click(hand, R.id.btnHandDrsCnoteDelete);
        assertEquals(2, table(hand).getChildCount());

        // Without a picture, Save is refused before any upload.
        click(hand, R.id.btnHandSaveDrs);
        assertEquals("Upload Image First.", toast());
        takePicture(hand, R.id.btnHandTakePicture, 64, 48);
        assertNotNull(picture(hand.findViewById(R.id.imgHandDRS)));
        // The tapped preview opens full screen, with the picture in the layout's first child.
        click(hand, R.id.imgHandDRS);
        FullScreenImage full = next(FullScreenImage.class);
        LinearLayout frame = full.findViewById(R.id.LayoutFullScreenImage);
        assertNotNull(picture(frame.getChildAt(0)));

        click(hand, R.id.btnHandSaveDrs);
        assertEquals("DRS Uploaded Successfully...", toast());
        assertEquals(0, table(hand).getChildCount());
        // A successful upload clears both the AWB list and the preview.
        assertNull(((ImageView) hand.findViewById(R.id.imgHandDRS)).getDrawable());

        BranchDRSComputerised drs = launch(BranchDRSComputerised.class);
        // The uploaded list is found by the computerised screen as DRS 5003, in the order added,
        // each AWB marked DELIVERED.
        open(drs, "5003");
        assertEquals(3, table(drs).getChildCount());
        assertEquals("100200305|DELIVERED", row(drs, 1, 2));
        assertEquals("100200301|DELIVERED", row(drs, 2, 2));

        // After the camera upload, a gallery pick is what the next upload sends.
        add(hand, "100200305");
        pick(hand, R.id.btnHandPickPicture);
        click(hand, R.id.btnHandSaveDrs);
        assertEquals("40x20", size(drsImage(home, "100200305")));
    }

    @Test
    public void handwrittenDeleteAndSaveShowTheOneRightMessage() {
        signIn();
        BranchDRSHandWritten hand = launch(BranchDRSHandWritten.class);
        // Three delete refusals in order: empty field, empty list, then an AWB absent from a
        // one-row list.
        click(hand, R.id.btnHandDrsCnoteDelete);
        assertEquals("Enter AWB No. First to Remove...", toast());
        type(hand, R.id.edtHandDrsCnoteNo, "100200305");
        click(hand, R.id.btnHandDrsCnoteDelete);
        assertEquals("AWB List is Empty...", toast());
        click(hand, R.id.btnHandDrsCnoteAdd);
        type(hand, R.id.edtHandDrsCnoteNo, "100200306");
        click(hand, R.id.btnHandDrsCnoteDelete);
        assertEquals("C.Note No. Not Available To Delete...", toast());
        assertEquals(1, table(hand).getChildCount());

        networkOff();
        // Offline, Save gives the network message although no picture is attached, so that check
        // comes before the picture check.
        click(hand, R.id.btnHandSaveDrs);
        assertEquals("No Internet Connection...", toast());
    }

    private void open(BranchDRSComputerised drs, String drsNo) {
        type(drs, R.id.edtCompDrsNo, drsNo);
        click(drs, R.id.btnCompDrsSearch);
    }

    /** The DRS image that full tracking opens for an AWB's last DRS. */
    private Bitmap drsImage(BranchHome home, String awb) {
        type(home, R.id.edtBrHomeAwbNo, awb);
        click(home, R.id.btntrack);
        click(next(DispTrackingDataFull.class), R.id.btnDRSScan);
        return TrackingFullTest.shown(next(DeliveryProof1.class));
    }

    private void add(BranchDRSHandWritten hand, String awb) {
        type(hand, R.id.edtHandDrsCnoteNo, awb);
        click(hand, R.id.btnHandDrsCnoteAdd);
    }

    /**
     * Each DRS screen has its own table id, picked here by the activity's class.
     */
    private static TableLayout table(Activity activity) {
        return activity.findViewById(activity instanceof BranchDRSHandWritten ? R.id.tblHandDrsDocs : R.id.tblCompDrsDocs);
    }

    private static TextView cell(Activity activity, int row, int column) {
        // A child that is not a TableRow, or a cell that is not a TextView, fails the cast.
        return (TextView) ((TableRow) table(activity).getChildAt(row)).getChildAt(column);
    }

    /** The first columns of a table row, '|'-joined. */
    private static String row(Activity activity, int row, int columns) {
        // With four columns the result has four texts and three separators, and an empty cell
        // gives adjacent bars, as for a blank proof.
        String[] texts = new String[columns];
        for (int i = 0; i < columns; i++) {
            texts[i] = cell(activity, row, i).getText().toString();
        }
        return String.join("|", texts);
    }
}
