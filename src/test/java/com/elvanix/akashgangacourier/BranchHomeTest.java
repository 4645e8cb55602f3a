/*
 * Drives the branch home screen through its module buttons, pincode lookup, barcode scan, volume
 * calculator, password change, logout and a network outage. It checks toasts, label text and which
 * activities start. A refusal is shown by started() being empty, so nothing opened. The password
 * tests share openPasswordChange and fillPasswords, and judge a change by signing in again.
 */
package com.elvanix.akashgangacourier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.util.List;

public class BranchHomeTest extends AppTest {

    @Test
    public void homeShowsBranchGatesModulesAndLogsOut() {
        // Signs in as a specific branch user; name, location and city are joined with '|' so one
        // assertion covers all three.
        BranchHome home = signIn("branch2", "Branch456");
        assertEquals(" SUNITA DESAI| PUNE CAMP BRANCH| PUNE", text(home, R.id.lblBrHomeUserName) + "|"
                + text(home, R.id.lblBrHomeFrLocation) + "|" + text(home, R.id.lblBrCity));

        // This user is refused RTO with a toast and no screen, while the next three buttons each
        // open their own screen in the order clicked.
        click(home, R.id.btnRTO);
        assertEquals("You Do Not Have Access to This Module...", toast());
        assertEquals(List.of(), started());
        click(home, R.id.btnPOD);
        click(home, R.id.btnDRSComp);
        click(home, R.id.btnDRSHandWritten);
        assertEquals(List.of(BranchPOD.class.getName(), BranchDRSComputerised.class.getName(),
                BranchDRSHandWritten.class.getName()), started());

        click(home, R.id.btnLogout);
        assertTrue(home.isFinishing());
        AppCommon session = (AppCommon) app;
        // An empty concatenation means each of the six getters returns an empty string after
        // logout, since a null would add the text null and fail.
        assertEquals("", session.getGUserName() + session.getGUserBRName() + session.getGUserBRCity()
                + session.getGAccPattern() + session.getGEntryID() + session.getGTokenNo());
        next(UserLogin.class);
    }

    @Test
    public void pincodeFromHome() {
        BranchHome home = signIn();
        // The pincode is read from the AWB field, so clicking with it empty is refused and opens
        // nothing.
        click(home, R.id.btnPincode);
        assertEquals("Enter Valid Pincode...", toast());
        assertEquals(List.of(), started());

        type(home, R.id.edtBrHomeAwbNo, "411001");
        click(home, R.id.btnPincode);
        assertEquals("Pincode : 411001\nArea : PUNE CAMP\nCity : PUNE\nState : MAHARASHTRA\n"
                + "Branch : PUNE CAMP BRANCH\nService : DELIVERY AND PICKUP", text(next(Network.class), R.id.lblPincodeData));
    }

    @Test
    public void scanOpensFullTrackingAndCancelSaysSo() {
        installScanner();
        BranchHome home = signIn();
        scan(home);
        // The scanned number fills the AWB field and opens full tracking at once, with no separate
        // Track click.
        answer(home, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "100200302"));
        assertEquals("100200302", text(home, R.id.edtBrHomeAwbNo));
        DispTrackingDataFull track = next(DispTrackingDataFull.class);
        assertEquals("AWB Number : 100200302", text(track, R.id.lblLRNo));
        assertEquals("DELIVERED", text(track, R.id.lblCurStatus));

        scan(home);
        answer(home, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", toast());
        assertEquals(List.of(), started());
    }

    @Test
    public void calculatorGivesVolumeWeight() {
        BranchHome home = signIn();
        click(home, R.id.btnCalculator);
        BranchCaculator calc = next(BranchCaculator.class);
        type(calc, R.id.edtLength, "30");
        type(calc, R.id.edtWidth, "20");
        type(calc, R.id.edtHeight, "10");
        click(calc, R.id.btnCalculate);
        // 30 × 20 × 10 = 6000, and the expected 1.2 Kg is that product divided by 5000.
        assertEquals("Volume Weight : 1.2 Kg", text(calc, R.id.lblVolWeight));

        // A zero height is refused like an empty length, and each refusal blanks the result
        // instead of keeping the previous 1.2 Kg.
        type(calc, R.id.edtHeight, "0");
        click(calc, R.id.btnCalculate);
        assertEquals("Enter Valid Height...", toast());
        assertEquals("", text(calc, R.id.lblVolWeight));
        type(calc, R.id.edtLength, "");
        click(calc, R.id.btnCalculate);
        assertEquals("Enter Valid Length...", toast());
        assertEquals("", text(calc, R.id.lblVolWeight));
    }

    @Test
    public void passwordChangeTakesEffectAtNextSignIn() {
        PasswordChange change = openPasswordChange();
        fillPasswords(change, "Branch123", "Fresh#2026", "Fresh#2026");
        assertEquals("Password Changed Successfully...", toast());
        assertTrue(change.isFinishing());

        // The old password must now fail and open nothing, while the new one reaches the home
        // screen.
        UserLogin login = launch(UserLogin.class);
        type(login, R.id.edtLoginId, "branch1");
        type(login, R.id.edtPassword, "Branch123");
        click(login, R.id.btnSignin);
        assertEquals("Invalid Username or Password...", toast());
        assertEquals(List.of(), started());
        assertEquals(" RAVI KUMAR", text(signIn("branch1", "Fresh#2026"), R.id.lblBrHomeUserName));
    }

    @Test
    public void passwordChangeRefusals() {
        PasswordChange change = openPasswordChange();
        fillPasswords(change, "NotMine1", "Fresh#2026", "Fresh#2026");
        assertEquals("Old Password is Incorrect...", toast());
        assertFalse(change.isFinishing());

        fillPasswords(change, "Branch123", "Fresh#2026", "Fresh#2027");
        assertEquals("New Password and Confirm Password do not match...", toast());
        assertFalse(change.isFinishing());
        // Signing in with the original password shows that neither refusal changed it.
        signIn("branch1", "Branch123");
    }

    @Test
    public void noNetworkStopsEveryButton() {
        BranchHome home = signIn();
        type(home, R.id.edtBrHomeAwbNo, "100200301");
        networkOff();
        // RTO is included, and offline it gives the network message rather than its access
        // refusal, so connectivity is checked first on every button.
        for (int button : new int[]{R.id.btntrack, R.id.btnPincode, R.id.btnPOD, R.id.btnRTO, R.id.btnDRSComp,
                R.id.btnDRSHandWritten, R.id.btnCalculator, R.id.btnPasswordChange}) {
            assertEquals("No Internet Connection...", toastOf(home, button));
        }
        assertEquals(List.of(), started());
    }

    private PasswordChange openPasswordChange() {
        BranchHome home = signIn();
        click(home, R.id.btnPasswordChange);
        return next(PasswordChange.class);
    }

    /**
     * Fills old, new and confirm in that order and submits; callers read the outcome from the
     * toast and whether the screen finishes.
     */
    private void fillPasswords(PasswordChange change, String old, String fresh, String confirm) {
        type(change, R.id.edtOldPass, old);
        type(change, R.id.edtNewPass, fresh);
        type(change, R.id.edtConfirmPass, confirm);
        click(change, R.id.btnChange);
    }
}
