/*
 * Covers the branch POD screen: fetching an AWB's booking details, entering received date,
 * franchise, status, proof, notes and photo, saving, reading the entry back, deleting it, and the
 * checks and service refusals on Save, Get and Delete. Saved results are also followed into full
 * tracking and the delivery-proof screen opened from home. The form and saved helpers join label
 * texts and spinner selections with '|'. choose and setDate drive the spinners and date picker and
 * then let pending work settle.
 */
package com.elvanix.akashgangacourier;

import static com.elvanix.akashgangacourier.TrackingFullTest.shown;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PodTest extends AppTest {

    @Test
    public void podEntrySavesShowsTracksAndDeletes() throws Exception {
        BranchHome home = signIn();
        click(home, R.id.btnPOD);
        BranchPOD pod = next(BranchPOD.class);
        // Each spinner starts with a Select One placeholder before its real entries.
        assertEquals("Select One|SWIFT LINK COURIERS|METRO EXPRESS SERVICES|WESTERN PARCEL POINT", items(pod, R.id.cmbBrPodFrName));
        assertEquals("Select One|DELIVERED|UNDELIVERED|DOOR LOCKED|ADDRESS NOT FOUND|REFUSED BY CONSIGNEE", items(pod, R.id.cmbPODDelStatus));
        assertEquals("Select One|SIGN ONLY|SIGN WITH STAMP|ID PROOF|PHOTO OF CONSIGNEE", items(pod, R.id.cmbBrPodDelProof));

        get(pod, "100200301");
        assertEquals("DELHI|MUMBAI|3.500|4.200|AIR|ACME EXPORTS PVT LTD, NEW DELHI", form(pod));
        // Delete stays invisible until the AWB has a saved POD.
        assertEquals(View.INVISIBLE, pod.findViewById(R.id.btnBrPodDelete).getVisibility());
        // Month 11 is zero-based as the date picker expects, so the dd/MM/yyyy label shows month
        // 12.
        setDate(pod, 2026, 11, 9);
        takePicture(pod, R.id.btnBrPodTakePicture, 64, 40);
        assertEquals("64x40", size(picture(pod.findViewById(R.id.imgBrPod))));
        choose(pod, R.id.cmbBrPodFrName, "METRO EXPRESS SERVICES");
        choose(pod, R.id.cmbPODDelStatus, "DOOR LOCKED");
        choose(pod, R.id.cmbBrPodDelProof, "ID PROOF");
        type(pod, R.id.edtBrPodDelNotes, "Left with the guard");
        click(pod, R.id.btnBrPodSave);
        assertEquals("POD Scan Uploaded Successfully...", toast());
        assertEquals("", text(pod, R.id.edtBrPodAwbNo));

        get(pod, "100200301");
        // Fetching again reloads every saved choice and reports that a scan file exists.
        assertEquals("SCAN FILE OF THIS POD IS AVAILABLE...", text(pod, R.id.lblBrPodMsg));
        assertEquals("09/12/2026|METRO EXPRESS SERVICES|DOOR LOCKED|ID PROOF|Left with the guard", saved(pod));
        assertEquals(View.VISIBLE, pod.findViewById(R.id.btnBrPodDelete).getVisibility());

        type(home, R.id.edtBrHomeAwbNo, "100200301");
        click(home, R.id.btntrack);
        DispTrackingDataFull full = next(DispTrackingDataFull.class);
        assertEquals("DOOR LOCKED", text(full, R.id.lblCurStatus));
        assertEquals(View.VISIBLE, full.findViewById(R.id.btnPODScacn).getVisibility());
        // Tracking reflects the POD status, and its proof screen shows the uploader and a picture
        // at the size taken, 64 by 40.
        click(full, R.id.btnPODScacn);
        DeliveryProof proof = next(DeliveryProof.class);
        assertEquals("RAVI KUMAR", text(proof, R.id.lblUploadByValue));
        assertEquals("64x40", size(shown(proof)));

        // Delete acts on the AWB still loaded in the form; afterwards the entry and picture are
        // gone, and the tracking screen opened earlier reports no scan image.
        click(pod, R.id.btnBrPodDelete);
        assertEquals("POD Scan Deleted Successfully...", toast());
        get(pod, "100200301");
        assertEquals("", text(pod, R.id.lblBrPodMsg));
        assertEquals(View.INVISIBLE, pod.findViewById(R.id.btnBrPodDelete).getVisibility());
        click(full, R.id.btnPODScacn);
        assertEquals("POD SCAN IMAGE IS NOT AVAILABLE...", text(next(DeliveryProof.class), R.id.lblScanStatus));

        // Saving with only a new status stores a POD, since Delete shows again, but with no scan
        // file, since the message stays empty; a cancelled camera before the next save keeps it
        // so.
        choose(pod, R.id.cmbPODDelStatus, "DELIVERED");
        click(pod, R.id.btnBrPodSave);
        get(pod, "100200301");
        assertEquals(View.VISIBLE, pod.findViewById(R.id.btnBrPodDelete).getVisibility());
        assertEquals("", text(pod, R.id.lblBrPodMsg));
        click(pod, R.id.btnBrPodTakePicture);
        answer(pod, Activity.RESULT_CANCELED, null);
        click(pod, R.id.btnBrPodSave);
        get(pod, "100200301");
        assertEquals("", text(pod, R.id.lblBrPodMsg));
    }

    @Test
    public void tappingThePreviewShowsThePhotoFullScreen() throws Exception {
        signIn();
        BranchPOD pod = launch(BranchPOD.class);
        takePicture(pod, R.id.btnBrPodTakePicture, 50, 30);
        click(pod, R.id.imgBrPod);
        FullScreenImage full = next(FullScreenImage.class);
        ViewGroup area = full.findViewById(R.id.LayoutFullScreenImage);
        // The full-screen layout's first child is a TouchImageView showing the preview at its
        // taken size.
        assertEquals("50x30", size(picture((TouchImageView) area.getChildAt(0))));
    }

    @Test
    public void pickedImageShowsInThePreview() throws Exception {
        signIn();
        BranchPOD pod = launch(BranchPOD.class);
        pick(pod, R.id.btnBrPodPickPicture);
        // A gallery pick fills the preview like the camera, here at 40 by 20.
        assertEquals("40x20", size(picture(pod.findViewById(R.id.imgBrPod))));
    }

    @Test
    public void scanFillsTheAwbAndGetsItsPodThenResetClears() {
        signIn();
        BranchPOD pod = launch(BranchPOD.class);
        installScanner();
        click(pod, R.id.btnScan);
        // A scan fills the AWB and fetches it immediately, bringing in booking details and the
        // saved POD.
        answer(pod, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "100200302"));
        assertEquals("100200302", text(pod, R.id.edtBrPodAwbNo));
        assertEquals("PUNE|MUMBAI|1.250|1.000|SURFACE|SHREE FABRICS, PUNE", form(pod));
        assertEquals("04/12/2026|SWIFT LINK COURIERS|DELIVERED|SIGN WITH STAMP|Received by building security", saved(pod));
        click(pod, R.id.btnScan);
        answer(pod, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "100200307"));
        // An AWB with no saved POD loads defaults: today's date, every spinner on Select One and
        // empty notes, compared with a date formatted when the test runs.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "|Select One|Select One|Select One|", saved(pod));
        assertEquals(View.INVISIBLE, pod.findViewById(R.id.btnBrPodDelete).getVisibility());

        click(pod, R.id.btnBrPodReset);
        assertEquals("", text(pod, R.id.edtBrPodAwbNo));
        // Six empty labels joined by form give five bare separators.
        assertEquals("|||||", form(pod));
        assertEquals("", text(pod, R.id.lblBrPodMsg));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "|Select One|Select One|Select One|", saved(pod));
        assertEquals(View.INVISIBLE, pod.findViewById(R.id.btnBrPodDelete).getVisibility());

        click(pod, R.id.btnScan);
        answer(pod, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", toast());
    }

    @Test
    public void saveChecksAndServiceRefusals() {
        signIn();
        BranchPOD pod = launch(BranchPOD.class);
        click(pod, R.id.btnBrPodSave);
        // Save checks the AWB locally: empty gives one message, and 0 is refused as invalid with
        // another.
        assertEquals("Enter AWB Number...", toast());
        type(pod, R.id.edtBrPodAwbNo, "0");
        click(pod, R.id.btnBrPodSave);
        assertEquals("Enter Valid AWB Number...", toast());

        get(pod, "100299999");
        // An AWB the service does not know gives its refusal in toast and label and clears the
        // field.
        assertEquals("SPECIFIED AWB IS NOT FOUND", toast());
        assertEquals("SPECIFIED AWB IS NOT FOUND", text(pod, R.id.lblBrPodMsg));
        assertEquals("", text(pod, R.id.edtBrPodAwbNo));

        get(pod, "100200307");
        click(pod, R.id.btnBrPodSave);
        // Save with status on Select One is refused in the message label, and the fresh fetch
        // after it shows no POD was stored.
        assertEquals("Select Proper Delivery Status...", text(pod, R.id.lblBrPodMsg));
        get(pod, "100200307");
        assertEquals(View.INVISIBLE, pod.findViewById(R.id.btnBrPodDelete).getVisibility());
        get(pod, "100200302");
        type(pod, R.id.edtBrPodAwbNo, "AB1234");
        // A non-numeric AWB is refused by both Save and Delete.
        assertEquals("Enter Valid AWB Number...", toastOf(pod, R.id.btnBrPodSave));
        assertEquals("Enter Valid AWB Number...", toastOf(pod, R.id.btnBrPodDelete));

        networkOff();
        click(pod, R.id.btnBrPodSave);
        assertEquals(app.getString(R.string.nwErrorName), toast());
        type(pod, R.id.edtBrPodAwbNo, "100200302");
        click(pod, R.id.btnBrPodGet);
        // Offline, Save and Get both show the network string resource, and the empty origin label
        // shows the refused Get filled nothing in.
        assertEquals(app.getString(R.string.nwErrorName), toast());
        assertEquals("", text(pod, R.id.lblBrPodOrigin));
    }

    private void get(BranchPOD pod, String awb) {
        type(pod, R.id.edtBrPodAwbNo, awb);
        click(pod, R.id.btnBrPodGet);
    }

    private static String form(BranchPOD pod) {
        return String.join("|", text(pod, R.id.lblBrPodOrigin), text(pod, R.id.lblBrPodDest), text(pod, R.id.lblBrPodNorWght),
                text(pod, R.id.lblBrPodVolWght), text(pod, R.id.lblBrPodTmode), text(pod, R.id.lblBrPodClientInfo));
    }

    private static String saved(BranchPOD pod) {
        // Spinner texts go through String.valueOf, so a spinner with no selection would give the
        // text null.
        return String.join("|", text(pod, R.id.lblBrPodRecDate), selected(pod, R.id.cmbBrPodFrName), selected(pod, R.id.cmbPODDelStatus),
                selected(pod, R.id.cmbBrPodDelProof), text(pod, R.id.edtBrPodDelNotes));
    }

    private static String selected(Activity activity, int id) {
        return String.valueOf(((Spinner) activity.findViewById(id)).getSelectedItem());
    }

    private static String items(Activity activity, int id) {
        Adapter adapter = ((Spinner) activity.findViewById(id)).getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Joins the adapter's items with '|', with no separator before the first.
            b.append(i == 0 ? "" : "|").append(adapter.getItem(i));
        }
        return b.toString();
    }

    private void choose(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        // Selects the first item equal to the given text and settles; a missing text fails with an
        // AssertionError naming it.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError(item + " is not in the list");
    }

    private void setDate(BranchPOD pod, int year, int month, int day) {
        click(pod, R.id.lblBrPodRecDate);
        // The picker is the latest shown dialog after tapping the date label; it is set and
        // confirmed with its positive button, and then pending work settles.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
