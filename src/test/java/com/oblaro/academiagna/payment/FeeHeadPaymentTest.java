package com.oblaro.academiagna.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.doku.sdkocov2.DirectSDK;
import com.oblaro.academiagna.ErpStandIn;
import com.oblaro.academiagna.Helpers.PaymentCurrencyType;
import com.oblaro.academiagna.Helpers.PaymentGateway;
import com.oblaro.academiagna.Manager.SharedPrefrenceManager;
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity;
import com.oblaro.academiagna.Modules.Fees.FeesMainActivity;
import com.oblaro.academiagna.Modules.Fees.MakePaymentActivity;
import com.oblaro.academiagna.R;
import com.oblaro.academiagna.SqliteDB.DbHelper;
import com.oblaro.academiagna.Utils.Flags;
import com.paynimo.android.payment.PaymentModesActivity;
import com.paytm.pgsdk.PaytmPGService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * J9 against the ERP stand-in: dashboard -> Fees -> pay -> MakePaymentActivity's fee heads, then
 * each gateway's stand-in, first unpaid as it answers, then set to paid by the test.
 * student1's fee heads: 701 ₹2000 due, 702 ₹800 due (part-payable), 703 Rp2500000 due, 704 paid.
 */
@RunWith(RobolectricTestRunner.class)
public class FeeHeadPaymentTest {

    @Before
    public void signIn() {
        ErpStandIn.start();
        ErpStandIn.signIn("student1");
    }

    @After
    public void reset() {
        PaytmPGService.setAnswerPaidForTests(false);
        PaymentModesActivity.setAnswerPaidForTests(false);
        DirectSDK.setAnswerPaidForTests(false);
        Flags.paymentGateway = PaymentGateway.PAYTM;
        Flags.paymentCurrencyType = PaymentCurrencyType.INR;
        ErpStandIn.stop();
    }

    @Test
    public void paytmFailsUnpaidThenPaysPartAndFullAmounts() {
        MakePaymentActivity pay = openMakePayment();
        setPartAmount(pay, 0, "500");
        assertEquals("1300.0", payable(pay));

        agreeAndPay(pay);
        ErpStandIn.waitUntil(() -> ShadowToast.showedToast("Transaction failed"), 20000);
        assertEquals(2000.0, balance(701), 0.001);

        PaytmPGService.setAnswerPaidForTests(true);
        agreeAndPay(pay);
        assertPaidToDashboard(pay);
        assertEquals(1500.0, balance(701), 0.001);
        assertEquals(0.0, balance(702), 0.001);
        assertEquals(2500000.0, balance(703), 0.001);
    }

    @Test
    public void techProcessActivityCancelsUnpaidThenPays() {
        Flags.paymentGateway = PaymentGateway.TECHPROCESS;
        MakePaymentActivity pay = openMakePayment();

        agreeAndPay(pay);
        runPaymentActivity(pay);
        ErpStandIn.waitUntil(() -> ShadowToast.showedToast("Transaction Aborted by User"), 20000);
        assertEquals(2000.0, balance(701), 0.001);

        PaymentModesActivity.setAnswerPaidForTests(true);
        agreeAndPay(pay);
        runPaymentActivity(pay);
        assertPaidToDashboard(pay);
        assertEquals(0.0, balance(701), 0.001);
        assertEquals(0.0, balance(702), 0.001);
    }

    @Test
    public void dokuPaysOnlyTheRupiahFee() {
        Flags.paymentGateway = PaymentGateway.DOKU;
        Flags.paymentCurrencyType = PaymentCurrencyType.IDR;
        MakePaymentActivity pay = openMakePayment();
        assertEquals("2500000.0", payable(pay));

        agreeAndPay(pay);
        ErpStandIn.waitUntil(() -> ShadowToast.showedToast("Payment failed"), 20000);
        assertEquals(2500000.0, balance(703), 0.001);

        DirectSDK.setAnswerPaidForTests(true);
        agreeAndPay(pay);
        assertPaidToDashboard(pay);
        assertEquals(0.0, balance(703), 0.001);
        assertEquals(2000.0, balance(701), 0.001);
    }

    @Test
    public void currencyMatchSelectAllAndPartAmountChecks() {
        MakePaymentActivity pay = openMakePayment();
        RecyclerView rv = pay.findViewById(R.id.recyclerView);
        // Only the rupee fees are selected and counted; the rupiah fee cannot be picked
        assertEquals("2800.0", payable(pay));
        assertTrue(checked(rv, 0) && checked(rv, 1));
        assertFalse(checked(rv, 2));
        row(rv, 2).performClick();
        assertTrue(ShadowToast.showedToast(pay.getString(R.string.you_cannot_payment)));
        assertFalse(checked(rv, 2));
        assertEquals("2800.0", payable(pay));

        // Select all off and on
        CheckBox all = pay.findViewById(R.id.cbForSelectAll);
        all.performClick();
        assertEquals("0.0", payable(pay));
        assertFalse(pay.findViewById(R.id.btnPayNow).isEnabled());
        all.performClick();
        assertEquals("2800.0", payable(pay));

        // A row off and on again
        row(rv, 1).performClick();
        assertEquals("2000.0", payable(pay));
        row(rv, 1).performClick();
        assertEquals("2800.0", payable(pay));

        // Above the balance is refused and nothing changes
        Dialog dialog = openPartAmountDialog(rv, 0);
        ((EditText) dialog.findViewById(R.id.etAmount)).setText("2500");
        dialog.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pay.getString(R.string.amount_entered_cannot_be_greater_than_the_balance_amount),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(dialog.isShowing());
        assertEquals("2800.0", payable(pay));
        dialog.dismiss();

        // A part amount within the balance counts instead of the balance and shows on the row
        setPartAmount(pay, 0, "2000");
        assertEquals("2800.0", payable(pay));
        setPartAmount(pay, 0, "750.5");
        assertEquals("1550.5", payable(pay));
        TextView part = row(rv, 0).findViewById(R.id.tvPartAmount);
        assertEquals(View.VISIBLE, part.getVisibility());
        assertTrue(part.getText().toString().endsWith("750.5"));

        // An empty amount clears it
        setPartAmount(pay, 0, "");
        assertEquals("2800.0", payable(pay));
        assertEquals(View.GONE, part.getVisibility());
    }

    // Dashboard -> Fees -> pay now -> MakePaymentActivity with its fee heads shown
    private static MakePaymentActivity openMakePayment() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        SharedPrefrenceManager prefs = new SharedPrefrenceManager(dashboard);
        DbHelper db = new DbHelper(dashboard);
        ErpStandIn.waitUntil(() -> db.getAllCurrency().size() > 0
                && !prefs.getModulePermissionList("module_permission").isEmpty(), 20000);
        dashboard.getBinding().tvFees.performClick();
        Intent fees = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FeesMainActivity.class.getName(), fees.getComponent().getClassName());

        FeesMainActivity main = Robolectric.buildActivity(FeesMainActivity.class, fees).setup().get();
        ErpStandIn.waitUntil(() -> main.getBinding().llBilled.getVisibility() == View.VISIBLE, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.getBinding().tvPaynow.performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        ErpStandIn.waitUntil(() -> next.updateAndGet(i -> i != null ? i : shadowOf(main).getNextStartedActivity()) != null, 20000);
        assertEquals(MakePaymentActivity.class.getName(), next.get().getComponent().getClassName());

        MakePaymentActivity pay = Robolectric.buildActivity(MakePaymentActivity.class, next.get()).setup().get();
        RecyclerView rv = pay.findViewById(R.id.recyclerView);
        ErpStandIn.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 20000);
        return pay;
    }

    private static String payable(Activity pay) {
        return ((TextView) pay.findViewById(R.id.tvForPayableAmount)).getText().toString();
    }

    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private static boolean checked(RecyclerView rv, int position) {
        ImageView box = row(rv, position).findViewById(R.id.ivCheckBox);
        return ((GradientDrawable) box.getDrawable()).getColor().getDefaultColor()
                == rv.getContext().getColor(R.color.colorCheckBoxChecked);
    }

    private static Dialog openPartAmountDialog(RecyclerView rv, int position) {
        row(rv, position).findViewById(R.id.ivEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.etAmount));
        return dialog;
    }

    private static void setPartAmount(MakePaymentActivity pay, int position, String amount) {
        Dialog dialog = openPartAmountDialog(pay.findViewById(R.id.recyclerView), position);
        ((EditText) dialog.findViewById(R.id.etAmount)).setText(amount);
        dialog.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    // Pay now -> the terms dialog -> Agree
    private static void agreeAndPay(MakePaymentActivity pay) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Button payNow = pay.findViewById(R.id.btnPayNow);
        assertTrue(payNow.isEnabled());
        payNow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(pay.getString(R.string.payTM_terms_and_conditions_contents),
                ((TextView) terms.findViewById(android.R.id.message)).getText().toString());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // The payment activity the fragment starts, run as the system would, its result handed back
    private static void runPaymentActivity(MakePaymentActivity pay) {
        ShadowActivity shadow = shadowOf(pay);
        AtomicReference<Intent> started = new AtomicReference<>();
        ErpStandIn.waitUntil(() -> {
            // Earlier plain starts are in the same record: skip them
            for (ShadowActivity.IntentForResult r; (r = shadow.getNextStartedActivityForResult()) != null; ) {
                if (r.requestCode != -1) started.set(r.intent);
            }
            return started.get() != null;
        }, 20000);
        assertEquals(PaymentModesActivity.class.getName(), started.get().getComponent().getClassName());
        PaymentModesActivity gateway = Robolectric.buildActivity(PaymentModesActivity.class, started.get()).create().get();
        assertTrue(gateway.isFinishing());
        shadow.receiveResult(started.get(), shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
    }

    private static void assertPaidToDashboard(MakePaymentActivity pay) {
        ErpStandIn.waitUntil(() -> ShadowToast.showedToast("Transaction successful!"), 20000);
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    // The fee head's balance as the stand-in now answers it (0 when no longer due)
    private static double balance(int feeHeadId) {
        String answer = ErpStandIn.call("pendingFeeHeads").get("returnResponse");
        try {
            JSONArray rows = new JSONObject(answer).getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).getInt("feeHeadId") == feeHeadId) {
                    return rows.getJSONObject(i).getDouble("totalBalanceAmount");
                }
            }
            return 0;
        } catch (Exception e) {
            throw new AssertionError(answer, e);
        }
    }
}
