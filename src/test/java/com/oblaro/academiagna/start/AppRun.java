package com.oblaro.academiagna.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import com.oblaro.academiagna.ErpStandIn;
import com.oblaro.academiagna.Manager.SharedPrefrenceManager;
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity;
import com.oblaro.academiagna.Modules.Dashboard.Models.CurrencyDto;
import com.oblaro.academiagna.Modules.Login.LoginActivity;
import com.oblaro.academiagna.SqliteDB.DbHelper;
import com.oblaro.academiagna.databinding.DashboardBinding;
import com.oblaro.academiagna.databinding.LoginBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host here: the ERP stand-in, then the launcher under Robolectric, signs in
 * and prints what the screens show. Its name keeps it out of the test run: README's start command
 * names it. -Dacademia.user / -Dacademia.password pick the account (default student1 / Pass@123).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() {
        // System properties override the account; without them, student1 is used.
        String user = System.getProperty("academia.user", "student1");
        String password = System.getProperty("academia.password", "Pass@123");
        ErpStandIn.start();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            LoginBinding b = login.getBinding();
            say("Sign-in screen: [" + b.etUsername.getHint() + "] [" + b.etPassword.getHint() + "] ("
                    + b.btnSignIn.getText() + ")");
            b.etUsername.setText(user);
            b.etPassword.setText(password);
            say("Signing in as " + user + " ...");
            b.btnSignIn.performClick();
            // The button becoming enabled again is taken as the sign that the server's answer has
            // arrived.
            ErpStandIn.waitUntil(() -> b.btnSignIn.isEnabled(), 20000);
            Intent next = shadowOf(login).getNextStartedActivity();
            // No started activity means the sign-in was refused, and the latest toast holds the
            // reason.
            if (next == null) {
                say("Stayed on the sign-in screen: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            // The dashboard is built from the exact intent the login started, so it receives
            // whatever the login put into it.
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
            SharedPrefrenceManager prefs = new SharedPrefrenceManager(dashboard);
            DbHelper db = new DbHelper(dashboard);
            // Currencies and permissions are stored only after the dashboard starts, so both are
            // awaited before anything is printed.
            ErpStandIn.waitUntil(() -> db.getAllCurrency().size() > 0
                    && !prefs.getModulePermissionList("module_permission").isEmpty(), 10000);
            DashboardBinding d = dashboard.getBinding();
            say("Dashboard: " + d.includeTB.groupToolbar.getTitle());
            say("  entries: " + d.tvCircular.getText() + " | " + d.tvEvents.getText() + " | "
                    + d.tvFees.getText() + " | " + d.tvNotification.getText());
            ErpStandIn.waitUntil(() -> dashboard.getNotificationCount() > 0, 5000);
            Menu menu = d.includeTB.groupToolbar.getMenu();
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < menu.size(); i++) {
                // Hidden items are skipped, so the list shows only what a user would see.
                if (menu.getItem(i).isVisible()) items.append(" [").append(menu.getItem(i).getTitle()).append("]");
            }
            say("  menu:" + items + ", unread notifications: " + dashboard.getNotificationCount());
            StringBuilder currencies = new StringBuilder();
            for (CurrencyDto c : db.getAllCurrency()) {
                currencies.append(" ").append(c.getCurrencyCode()).append(" ").append(c.getCurrencySymbol());
            }
            say("  currencies:" + currencies);
            say("  module permissions: " + prefs.getModulePermissionList("module_permission"));
        } finally {
            ErpStandIn.stop();
        }
    }

    private static void say(String line) {
        System.out.println("[app] " + line);
    }
}
