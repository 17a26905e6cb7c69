package com.oblaro.academiagna.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.oblaro.academiagna.ErpStandIn;
import com.oblaro.academiagna.Manager.SharedPrefrenceManager;
import com.oblaro.academiagna.Modules.Circular.CircularActivity;
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity;
import com.oblaro.academiagna.Modules.Dashboard.Models.CurrencyDto;
import com.oblaro.academiagna.Modules.Event.EventsActivity;
import com.oblaro.academiagna.Modules.Fees.FeesMainActivity;
import com.oblaro.academiagna.Modules.Login.LoginActivity;
import com.oblaro.academiagna.Modules.Notification.NotificationListActivity;
import com.oblaro.academiagna.R;
import com.oblaro.academiagna.SqliteDB.DbHelper;
import com.oblaro.academiagna.databinding.DashboardBinding;
import com.oblaro.academiagna.databinding.LoginBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start against the ERP stand-in: sign-in screen -> dashboard -> each entry's screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInToDashboardTest {

    @Before
    public void startStandIn() {
        ErpStandIn.start();
    }

    @After
    public void stopStandIn() {
        ErpStandIn.stop();
    }

    /** Types the user's name and password, taps sign in and waits for the answer. */
    static LoginActivity signIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginBinding b = login.getBinding();
        b.etUsername.setText(username);
        b.etPassword.setText(password);
        b.btnSignIn.performClick();
        // The wait ends once the button is enabled again, which these tests treat as the answer
        // being in. Callers then read the toast or the next started intent.
        ErpStandIn.waitUntil(() -> b.btnSignIn.isEnabled(), 20000);
        return login;
    }

    @Test
    public void studentSignsInAndTheDashboardOpensEachScreen() {
        LoginActivity login = signIn("student1", "Pass@123");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // A successful sign-in also finishes the login screen.
        assertTrue(login.isFinishing());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        DashboardBinding d = dashboard.getBinding();
        // The labels are the stand-in's translations (customer value, else default), stored by the sign-in.
        assertEquals("Circular", d.tvCircular.getText().toString());
        assertEquals("Events", d.tvEvents.getText().toString());
        assertEquals("Fees", d.tvFees.getText().toString());
        assertEquals("Notifications", d.tvNotification.getText().toString());

        // On start: the active currencies into the table, the student's permissions into the list.
        SharedPrefrenceManager prefs = new SharedPrefrenceManager(dashboard);
        DbHelper db = new DbHelper(dashboard);
        // Currencies and permissions arrive after the dashboard starts, so they are awaited before
        // being checked.
        ErpStandIn.waitUntil(() -> db.getAllCurrency().size() > 0
                && !prefs.getModulePermissionList("module_permission").isEmpty(), 10000);
        List<String> codes = new ArrayList<>();
        for (CurrencyDto c : db.getAllCurrency()) {
            codes.add(c.getId() + " " + c.getCurrencyCode());
        }
        // Only the two stored currencies are expected, ids 1 and 2, in that order.
        assertEquals(Arrays.asList("1 INR", "2 IDR"), codes);
        assertEquals(Arrays.asList(9028, 9988, 10306), prefs.getModulePermissionList("module_permission"));

        // The menu: no dashboard item here; the unread count from the stand-in.
        ErpStandIn.waitUntil(() -> dashboard.getNotificationCount() > 0, 10000);
        Menu menu = d.includeTB.groupToolbar.getMenu();
        // On the dashboard itself, its own menu item is hidden.
        assertFalse(menu.findItem(R.id.dashboardMenu).isVisible());
        // The badge inside the notification item's action view must show the same count the
        // activity reports.
        TextView count = menu.findItem(R.id.notificationRL).getActionView().findViewById(R.id.notificationCountTV);
        assertEquals(String.valueOf(dashboard.getNotificationCount()), count.getText().toString());

        opens(dashboard, d.tvCircular, CircularActivity.class);
        opens(dashboard, d.tvEvents, EventsActivity.class);
        opens(dashboard, d.tvFees, FeesMainActivity.class);
        opens(dashboard, d.tvNotification, NotificationListActivity.class);

        // Signed in already: the launcher goes straight to the dashboard.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's queue, so each call sees only
     * the intent of its own click. The screen is then built from that intent and must not finish
     * itself during setup.
     */
    private static void opens(DashboardActivity dashboard, View entry, Class<? extends Activity> screen) {
        entry.performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        assertFalse(opened.isFinishing());
    }

    @Test
    public void anEmptyFieldAndAWrongPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginBinding b = login.getBinding();
        b.etUsername.setText("student1");
        // With the password empty, a toast appears and the button stays enabled, so there is
        // nothing to wait for here.
        b.btnSignIn.performClick();
        assertEquals(login.getString(R.string.login_empty_field), ShadowToast.getTextOfLatestToast());
        assertTrue(b.btnSignIn.isEnabled());

        // A wrong password starts no screen and leaves the stored login status false.
        login = signIn("student1", "wrong");
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SharedPrefrenceManager(login).getUserLoginStatusFromKey());

        // guest1 is refused with the wrong-portal message rather than the failed-login one, and
        // again no screen opens.
        login = signIn("guest1", "Pass@123");
        assertEquals(login.getString(R.string.login_wrong_portal_id), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
