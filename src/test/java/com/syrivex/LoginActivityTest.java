/*
 * Checks the login screen against the stub server in four cases: an empty member id, the right
 * password, a wrong one and a back end that is not running. Each test types into the two fields
 * and taps login through one helper, then waits on the main looper for the outcome: a finished
 * screen with the keys stored, an alert, or a toast.
 */
package com.syrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.syrivex.Activity.LoginActivity;
import com.syrivex.Activity.MainActivity;
import com.syrivex.Constant.QuickStartPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * Builds a fresh login screen, fills both fields and taps login; the reply is not awaited
     * here.
     */
    private LoginActivity login(String memberId, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.edt_loginActivity_memberId, memberId);
        type(root, R.id.edt_loginActivity_password, password);
        click(root, R.id.btn_loginActivity_login);
        return activity;
    }

    @Test
    public void emptyMemberIdGetsItsErrorAndSendsNothing() {
        // No dialog and no started activity show the empty id was caught before any request.
        LoginActivity activity = login("", "asha@123");
        View root = activity.getWindow().getDecorView();
        assertEquals("Please enter the member id", error(root, R.id.edt_loginActivity_memberId).toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void seedMemberLogsInAndOpensTheMainPager() {
        // A good login finishes the screen, opens the main pager and stores trackid, uid and the
        // bank account number for later calls.
        LoginActivity activity = login("SYX100001", "asha@123");
        waitFor(activity::isFinishing);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SYX100001", QuickStartPreferences.getString(activity, "trackid"));
        assertEquals("1", QuickStartPreferences.getString(activity, "uid"));
        assertEquals("50100012345678", QuickStartPreferences.getString(activity, "bank_account_no"));
    }

    @Test
    public void wrongPasswordShowsTheServersReasonAndStays() {
        // The alert carries the server's message; the screen stays, and trackid is still empty
        // because nothing was stored.
        LoginActivity activity = login("SYX100001", "wrong");
        waitFor(() -> alert() != null);
        assertEquals("Failed: Invalid member id or password", alert());
        assertFalse(activity.isFinishing());
        assertTrue(QuickStartPreferences.getString(activity, "trackid").isEmpty());
    }

    @Test
    public void unreachableBackEndShowsTheConnectionProblemAndStays() {
        // Stopping the stub before login makes the request fail to connect: the screen shows a
        // toast, stays open, and its latest dialog is no longer showing.
        stopStub();
        LoginActivity activity = login("SYX100001", "asha@123");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Network Connection Problem!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
