/*
 * Checks the fee summary screen reached from the dashboard: its invoice and receipt totals and
 * currency symbol, and the entries that open the invoice and receipt lists. It also checks where
 * Pay Now leads, depending on permissions, on what is due and on the payment gateway's settings.
 * Each test changes the ErpStandIn server's fee data through FeesSteps before FeesSteps.openFees
 * signs in and loads the screen, so the first load sees the change. Flags.paymentGateway is a
 * static setting that one test switches, so it is saved before each test and put back after it.
 */
package com.oblaro.academiagna.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.oblaro.academiagna.ErpStandIn;
import com.oblaro.academiagna.Helpers.AcademiaApp;
import com.oblaro.academiagna.Helpers.PaymentGateway;
import com.oblaro.academiagna.Manager.SharedPrefrenceManager;
import com.oblaro.academiagna.Modules.Fees.FeesMainActivity;
import com.oblaro.academiagna.Modules.Fees.InvoiceActivity;
import com.oblaro.academiagna.Modules.Fees.MakePaymentActivity;
import com.oblaro.academiagna.Modules.Fees.MakePaymentActivity2;
import com.oblaro.academiagna.Modules.Fees.ReceiptActivity;
import com.oblaro.academiagna.R;
import com.oblaro.academiagna.SqliteDB.DbHelper;
import com.oblaro.academiagna.Utils.Flags;
import com.oblaro.academiagna.databinding.FeesMainBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Map;

/** J7: the fee summary from the dashboard against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeesSummaryTest {
    /**
     * The global gateway setting as it stood before the test, restored in stop().
     */
    private PaymentGateway gateway;

    @Before
    public void start() {
        gateway = Flags.paymentGateway;
        ErpStandIn.start();
    }

    @After
    public void stop() {
        Flags.paymentGateway = gateway;
        ErpStandIn.stop();
    }

    /**
     * Null while no alert has been shown, which lets tests poll until one appears.
     */
    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    @Test
    public void totalsInOneCurrencyCarryItsSymbolAndTheEntriesOpenTheirLists() {
        FeesMainActivity fees = FeesSteps.openFees("student1");
        FeesMainBinding b = fees.getBinding();
        // student1's invoices (12000 + 3500 + 2300) and receipts (12000 + 1000), all in INR.
        assertEquals("₹17800.0", b.tvInvoiceTotal.getText().toString());
        // Totals are sums of the amounts in the comment above: 12000 + 3500 + 2300 = 17800 and
        // 12000 + 1000 = 13000. Each is printed as the symbol followed by a double, hence the
        // trailing .0.
        assertEquals("₹13000.0", b.tvReceiptTotal.getText().toString());
        assertEquals(View.VISIBLE, b.tvInvoiceTotal.getVisibility());
        assertTrue(AcademiaApp.SELECT_ALL); // 10306

        b.llBilled.performClick();
        // getNextStartedActivity takes the intent off the queue, so the receipt check below sees
        // only the second start.
        assertEquals(InvoiceActivity.class.getName(), shadowOf(fees).getNextStartedActivity().getComponent().getClassName());
        b.llReceipt.performClick();
        assertEquals(ReceiptActivity.class.getName(), shadowOf(fees).getNextStartedActivity().getComponent().getClassName());

        // Without a currency table the stored symbol is used.
        new DbHelper(fees).insertAllCurrency(new ArrayList<>());
        // With the currency table emptied, the symbol saved in preferences is the one the refresh
        // must use.
        new SharedPrefrenceManager(fees).setCurrencySymbolInSP("Rs.");
        shadowOf(fees).clickMenuItem(R.id.refresh);
        // The receipt total is awaited as the sign that the refresh has finished, and only then is
        // the invoice total read.
        ErpStandIn.waitUntil(() -> b.tvReceiptTotal.getText().toString().equals("Rs.13000.0"), 20000);
        assertEquals("Rs.17800.0", b.tvInvoiceTotal.getText().toString());
    }

    @Test
    public void totalsInTwoCurrenciesAreHidden() {
        // parent1 sees both students: INR invoices and an IDR one.
        FeesMainBinding b = FeesSteps.openFees("parent1").getBinding();
        assertEquals(View.VISIBLE, b.llBilled.getVisibility());
        // parent1's invoices are in two currencies, so no single sum is shown: both totals are
        // GONE while the Billed entry stays visible.
        assertEquals(View.GONE, b.tvInvoiceTotal.getVisibility());
        assertEquals(View.GONE, b.tvReceiptTotal.getVisibility());
        assertEquals(View.VISIBLE, b.tvPaynow.getVisibility()); // 9045
        assertFalse(AcademiaApp.SELECT_ALL); // neither 10306 nor 10307
    }

    @Test
    public void makePaymentPermissionLoadsWhatIsDueFirst() {
        FeesMainActivity fees = FeesSteps.openFees("student1"); // 9028, 9988
        fees.getBinding().tvPaynow.performClick();
        // The start is polled for rather than read at once, since it comes after Pay Now's load of
        // what is due.
        Intent pay = FeesSteps.waitForStart(fees);
        assertEquals(MakePaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(0, pay.getIntExtra("SelectedTab", -1)); // bills and fee heads are due
    }

    @Test
    public void payNowWithoutMakePaymentPermissionOpensTheSecondScreen() {
        // User 101 gets permission 9028 alone. It is set on the server before sign-in so that the
        // screen's permission load returns it.
        FeesSteps.permissions(101, 9028L);
        FeesMainActivity fees = FeesSteps.openFees("student1");
        fees.getBinding().tvPaynow.performClick();
        // FeesSteps.open reads the next started activity without waiting, so the click itself must
        // have started MakePaymentActivity2.
        FeesSteps.open(fees, MakePaymentActivity2.class);
    }

    @Test
    public void noPayPermissionHidesTheButton() {
        // An empty list leaves user 101 with no permissions at all.
        FeesSteps.permissions(101);
        assertEquals(View.GONE, FeesSteps.openFees("student1").getBinding().tvPaynow.getVisibility());
    }

    @Test
    public void nothingDueGivesItsAlert() {
        // Every invoice item and fee head of student 101 is marked paid in full, so nothing is
        // due.
        FeesSteps.settleAll(101, true);
        FeesMainActivity fees = FeesSteps.openFees("student1");
        fees.getBinding().tvPaynow.performClick();
        ErpStandIn.waitUntil(() -> alertMessage() != null, 20000);
        assertEquals(fees.getString(R.string.no_invoices_due), alertMessage());
        // No screen is started while the alert is shown.
        assertEquals(null, shadowOf(fees).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gatewayWithoutSettingsBlocksPayment() {
        // Paytm: the environment's setting is not active.
        for (Map<String, Object> p : FeesSteps.rows("paytm")) p.put("isActive", false);
        FeesMainActivity paytm = FeesSteps.openFees("student1");
        // The private flag is set by the screen's gateway check; waiting for it keeps the click
        // from running before that check.
        ErpStandIn.waitUntil(() -> FeesSteps.flag(paytm, "isPaytmEmpty"), 20000);
        paytm.getBinding().tvPaynow.performClick();
        assertEquals(paytm.getString(R.string.payment_settings_not_configured_kindly_contact_the_admin), alertMessage());

        // TechProcess: no settings rows.
        Flags.paymentGateway = PaymentGateway.TECHPROCESS;
        ((Map<String, Object>) ErpStandIn.server().data("fees").get("gatewaySettings")).put("Techprocess", new ArrayList<>());
        // The global gateway is switched before opening, so the new screen checks TechProcess
        // settings; stop() puts the old value back.
        FeesMainActivity tp = FeesSteps.openFees("student1");
        ErpStandIn.waitUntil(() -> FeesSteps.flag(tp, "isTechProcessEmpty"), 20000);
        tp.getBinding().tvPaynow.performClick();
        assertEquals(tp.getString(R.string.payment_settings_not_configured_dropdown_kindly_contact_the_admin), alertMessage());
        assertEquals(null, shadowOf(tp).getNextStartedActivity());
    }
}
