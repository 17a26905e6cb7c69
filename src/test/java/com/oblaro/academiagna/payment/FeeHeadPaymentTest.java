/*
 * Drives fee payment through the UI against ErpStandIn. openMakePayment walks from the dashboard
 * to Fees to MakePaymentActivity, waiting for each asynchronous load, and agreeAndPay taps pay now
 * and accepts the terms dialog. The gateway used depends on the static Flags.paymentGateway and
 * Flags.paymentCurrencyType: tests set them before opening the screen and reset restores them.
 * Results are judged by toasts, by the next started activity and by balance, which asks the server
 * afresh for pending fee heads. Successful payments come from the PaidPaytm and PaidDoku shadows
 * enabled through @Config, or from a Checkout edited by reflection and handed back as the activity
 * result.
 */
package com.oblaro.academiagna.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.doku.sdkocov2.interfaces.iPaymentCallback;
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
import com.paynimo.android.payment.model.Checkout;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * J9 against the ERP stand-in: dashboard -> Fees -> pay -> MakePaymentActivity's fee heads, then
 * each gateway's stand-in, unpaid as it answers; then paid by the test's own code (a shadow in
 * place of the Paytm and Doku SDK, a paid checkout handed back from the Paynimo activity).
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
        // The flags are static, so they are returned to Paytm and rupees for every later test.
        Flags.paymentGateway = PaymentGateway.PAYTM;
        Flags.paymentCurrencyType = PaymentCurrencyType.INR;
        ErpStandIn.stop();
    }

    @Test
    public void eachGatewayStandInAnswersUnpaid() {
        // With the default flags, the unshadowed PaytmPGService answers without paying, and the
        // screen shows "Transaction failed".
        agreeAndPay(openMakePayment());
        // showedToast checks every toast shown so far, not only the latest one.
        ErpStandIn.waitUntil(() -> ShadowToast.showedToast("Transaction failed"), 20000);

        Flags.paymentGateway = PaymentGateway.DOKU;
        Flags.paymentCurrencyType = PaymentCurrencyType.IDR;
        agreeAndPay(openMakePayment());
        ErpStandIn.waitUntil(() -> ShadowToast.showedToast("Payment failed"), 20000);

        Flags.paymentGateway = PaymentGateway.TECHPROCESS;
        Flags.paymentCurrencyType = PaymentCurrencyType.INR;
        MakePaymentActivity pay = openMakePayment();
        agreeAndPay(pay);
        Intent started = paymentActivityStarted(pay);
        // The activity is only created, and it finishes itself at once, leaving a result code and
        // Intent for the paying screen.
        PaymentModesActivity gateway = Robolectric.buildActivity(PaymentModesActivity.class, started).create().get();
        assertTrue(gateway.isFinishing());
        // receiveResult hands that result to MakePaymentActivity as if the gateway screen had
        // returned.
        shadowOf(pay).receiveResult(started, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        ErpStandIn.waitUntil(() -> ShadowToast.showedToast("Transaction Aborted by User"), 20000);
        // None of the three failed attempts changed a balance.
        assertEquals(2000.0, balance(701), 0.001);
        assertEquals(800.0, balance(702), 0.001);
        assertEquals(2500000.0, balance(703), 0.001);
    }

    // The tests' own gateways that pay, in place of the stand-ins
    @Implements(PaytmPGService.class)
    public static class PaidPaytm {
        /**
         * Replaces the SDK's startPaymentTransaction with a fixed success Bundle; TXNID uses the
         * current time so ids differ between runs.
         */
        @Implementation
        public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                            PaytmPaymentTransactionCallback callback) {
            Bundle response = new Bundle();
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("RESPCODE", "01");
            response.putString("RESPMSG", "Txn Success");
            response.putString("TXNID", "PTMSTG" + System.currentTimeMillis());
            // The callback is posted to the main looper rather than called inline, so it arrives
            // after startPaymentTransaction has returned.
            new Handler(Looper.getMainLooper()).post(() -> callback.onTransactionResponse(response));
        }
    }

    @Implements(DirectSDK.class)
    public static class PaidDoku {
        @Implementation
        public void getResponse(iPaymentCallback callback, Context context) {
            // The same posting is used here; the callback gets a JSON string with a response code
            // and a time-based transaction id.
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess("{\"res_response_code\":\"0000\","
                    + "\"res_transaction_id\":\"DOKU" + System.currentTimeMillis() + "\"}"));
        }
    }

    @Test
    @Config(shadows = PaidPaytm.class, instrumentedPackages = "com.paytm.pgsdk")
    public void paytmPaysPartAndFullAmounts() {
        MakePaymentActivity pay = openMakePayment();
        // A part amount of 500 on row 0 (head 701, 2000 due) plus head 702's 800 makes 1300.0.
        setPartAmount(pay, 0, "500");
        assertEquals("1300.0", payable(pay));
        agreeAndPay(pay);
        assertPaidToDashboard(pay);
        // Head 701 keeps 2000 - 500 = 1500, head 702 is cleared, and the rupiah head 703 is
        // untouched.
        assertEquals(1500.0, balance(701), 0.001);
        assertEquals(0.0, balance(702), 0.001);
        assertEquals(2500000.0, balance(703), 0.001);
    }

    @Test
    public void techProcessPaysOnTheCheckoutHandedBackPaid() throws Exception {
        Flags.paymentGateway = PaymentGateway.TECHPROCESS;
        MakePaymentActivity pay = openMakePayment();
        agreeAndPay(pay);
        Intent started = paymentActivityStarted(pay);
        // As the gateway returns a paid checkout: status "0300" and its transaction id
        Checkout checkout = (Checkout) started.getSerializableExtra("checkoutData");
        // Walks the nested response payload down to the transaction object whose private fields
        // are set next.
        Object txn = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction();
        for (String[] f : new String[][]{{"statusCode", "0300"}, {"identifier", "TP" + System.currentTimeMillis()}}) {
            Field field = txn.getClass().getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(txn, f[1]);
        }
        // RESULT_OK, with the edited checkout under the same extra key the screen sent it.
        shadowOf(pay).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("checkoutData", checkout));
        assertPaidToDashboard(pay);
        // With no part amount set, both rupee heads are paid in full.
        assertEquals(0.0, balance(701), 0.001);
        assertEquals(0.0, balance(702), 0.001);
    }

    @Test
    @Config(shadows = PaidDoku.class, instrumentedPackages = "com.doku.sdkocov2")
    public void dokuPaysOnlyTheRupiahFee() {
        Flags.paymentGateway = PaymentGateway.DOKU;
        Flags.paymentCurrencyType = PaymentCurrencyType.IDR;
        MakePaymentActivity pay = openMakePayment();
        // In IDR only the rupiah head 703 is payable, so the total is 2500000.0.
        assertEquals("2500000.0", payable(pay));
        agreeAndPay(pay);
        assertPaidToDashboard(pay);
        assertEquals(0.0, balance(703), 0.001);
        // The rupee head 701 is untouched by a rupiah payment.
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
        // The rupiah row refuses selection with a toast and stays unchecked.
        row(rv, 2).performClick();
        assertTrue(ShadowToast.showedToast(pay.getString(R.string.you_cannot_payment)));
        assertFalse(checked(rv, 2));
        assertEquals("2800.0", payable(pay));

        // Select all off and on
        CheckBox all = pay.findViewById(R.id.cbForSelectAll);
        // Deselecting all brings the total to 0.0 and disables pay now.
        all.performClick();
        assertEquals("0.0", payable(pay));
        assertFalse(pay.findViewById(R.id.btnPayNow).isEnabled());
        all.performClick();
        assertEquals("2800.0", payable(pay));

        // A row off and on again
        row(rv, 1).performClick();
        // Unchecking row 1 removes its 800, leaving 2000.0, and checking it again restores 2800.0.
        assertEquals("2000.0", payable(pay));
        row(rv, 1).performClick();
        assertEquals("2800.0", payable(pay));

        // Above the balance is refused and nothing changes
        Dialog dialog = openPartAmountDialog(rv, 0);
        ((EditText) dialog.findViewById(R.id.etAmount)).setText("2500");
        dialog.findViewById(R.id.btnDone).performClick();
        // The main looper is idled so the alert dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pay.getString(R.string.amount_entered_cannot_be_greater_than_the_balance_amount),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The part-amount dialog stays open after the refusal so the amount can be corrected.
        assertTrue(dialog.isShowing());
        assertEquals("2800.0", payable(pay));
        dialog.dismiss();

        // A malformed amount is refused and nothing changes
        dialog = openPartAmountDialog(rv, 0);
        ((EditText) dialog.findViewById(R.id.etAmount)).setText(".");
        dialog.findViewById(R.id.btnDone).performClick();
        assertTrue(ShadowToast.showedToast(pay.getString(R.string.enter_valid_amount)));
        assertTrue(dialog.isShowing());
        assertEquals("2800.0", payable(pay));
        dialog.dismiss();

        // A part amount within the balance counts instead of the balance and shows on the row
        setPartAmount(pay, 0, "2000");
        assertEquals("2800.0", payable(pay));
        // 750.5 for head 701 plus 800 for head 702 gives 1550.5.
        setPartAmount(pay, 0, "750.5");
        assertEquals("1550.5", payable(pay));
        TextView part = row(rv, 0).findViewById(R.id.tvPartAmount);
        assertEquals(View.VISIBLE, part.getVisibility());
        assertTrue(part.getText().toString().endsWith("750.5"));

        // An empty amount clears it
        setPartAmount(pay, 0, "");
        // Clearing the part amount puts head 701's full balance back, 2800.0, and hides the part
        // label.
        assertEquals("2800.0", payable(pay));
        assertEquals(View.GONE, part.getVisibility());
    }

    // Dashboard -> Fees -> pay now -> MakePaymentActivity with its fee heads shown
    private static MakePaymentActivity openMakePayment() {
        // Fees is tapped only once the currencies are in DbHelper and the module permissions are
        // stored, since both load after the dashboard starts.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        SharedPrefrenceManager prefs = new SharedPrefrenceManager(dashboard);
        DbHelper db = new DbHelper(dashboard);
        ErpStandIn.waitUntil(() -> db.getAllCurrency().size() > 0
                && !prefs.getModulePermissionList("module_permission").isEmpty(), 20000);
        dashboard.getBinding().tvFees.performClick();
        Intent fees = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FeesMainActivity.class.getName(), fees.getComponent().getClassName());

        FeesMainActivity main = Robolectric.buildActivity(FeesMainActivity.class, fees).setup().get();
        // Waits for the billed section to show, then advances the main looper one second so posted
        // work has run before pay now is tapped.
        ErpStandIn.waitUntil(() -> main.getBinding().llBilled.getVisibility() == View.VISIBLE, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.getBinding().tvPaynow.performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes each Intent it returns, so updateAndGet keeps the first
        // one found instead of losing it on a later poll.
        ErpStandIn.waitUntil(() -> next.updateAndGet(i -> i != null ? i : shadowOf(main).getNextStartedActivity()) != null, 20000);
        assertEquals(MakePaymentActivity.class.getName(), next.get().getComponent().getClassName());

        MakePaymentActivity pay = Robolectric.buildActivity(MakePaymentActivity.class, next.get()).setup().get();
        RecyclerView rv = pay.findViewById(R.id.recyclerView);
        // Waits until the adapter is set and holds at least one fee head.
        ErpStandIn.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 20000);
        return pay;
    }

    private static String payable(Activity pay) {
        return ((TextView) pay.findViewById(R.id.tvForPayableAmount)).getText().toString();
    }

    /**
     * The list is measured and laid out at 1080 by 1920 so view holders exist; assertNotNull fails
     * for a position that was not laid out.
     */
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
        // A row counts as checked when its ImageView's drawable was created from
        // ic_checked_rounded.
        return shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.ic_checked_rounded;
    }

    private static Dialog openPartAmountDialog(RecyclerView rv, int position) {
        // Taps the row's edit icon and idles the looper so the dialog shows; checking for etAmount
        // confirms the latest dialog is the part-amount one.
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
        // An accepted amount, including an empty one, closes the dialog.
        assertFalse(dialog.isShowing());
    }

    // Pay now -> the terms dialog -> Agree
    private static void agreeAndPay(MakePaymentActivity pay) {
        // Two seconds of looper time run delayed work from the screen before pay now is checked as
        // enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Button payNow = pay.findViewById(R.id.btnPayNow);
        assertTrue(payNow.isEnabled());
        payNow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The terms dialog must be an androidx AlertDialog, and its message must be the terms
        // text.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(pay.getString(R.string.payTM_terms_and_conditions_contents),
                ((TextView) terms.findViewById(android.R.id.message)).getText().toString());
        // The positive button is the Agree that starts the gateway.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // The payment activity the fragment starts for its result
    private static Intent paymentActivityStarted(MakePaymentActivity pay) {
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
        return started.get();
    }

    private static void assertPaidToDashboard(MakePaymentActivity pay) {
        // A paid result must show the success toast, start DashboardActivity next and finish the
        // payment screen.
        ErpStandIn.waitUntil(() -> ShadowToast.showedToast("Transaction successful!"), 20000);
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    // The fee head's balance as the stand-in now answers it (0 when no longer due)
    private static double balance(int feeHeadId) {
        // Asks for pending fee heads each time, so the value reflects the server after a payment.
        String answer = ErpStandIn.call("pendingFeeHeads").get("returnResponse");
        try {
            JSONArray rows = new JSONObject(answer).getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).getInt("feeHeadId") == feeHeadId) {
                    return rows.getJSONObject(i).getDouble("totalBalanceAmount");
                }
            }
            // A head missing from the pending list counts as 0, as head 704, already paid, would.
            return 0;
        } catch (Exception e) {
            // A parse failure is rethrown carrying the raw answer, so a null or malformed response
            // shows in the failure message.
            throw new AssertionError(answer, e);
        }
    }
}
