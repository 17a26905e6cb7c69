/*
 * Walks from the fee summary into the invoice list and checks its rows and status colours. It also
 * covers the All, Due and Paid filter with its fall-back alerts, the invoice details screen with
 * its line items, and the receipt list. openInvoices reuses FeesSteps.openFees, then waits until
 * the list has an adapter or its empty-state view is showing, since either can end the load. Rows
 * are read by laying the RecyclerView out with FeesSteps.laidOut and binding a row's view holder.
 * Tests that change payment state do so on the server, before opening or before a refresh.
 */
package com.oblaro.academiagna.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oblaro.academiagna.ErpStandIn;
import com.oblaro.academiagna.Manager.TranslationManager;
import com.oblaro.academiagna.Modules.Fees.Adapters.InvoiceAdapter;
import com.oblaro.academiagna.Modules.Fees.FeesMainActivity;
import com.oblaro.academiagna.Modules.Fees.InvoiceActivity;
import com.oblaro.academiagna.Modules.Fees.InvoiceDetailsActivity;
import com.oblaro.academiagna.Modules.Fees.ReceiptActivity;
import com.oblaro.academiagna.R;
import com.oblaro.academiagna.databinding.FeesInvoiceItemsBinding;
import com.oblaro.academiagna.databinding.FeesInvoiceListActivityBinding;
import com.oblaro.academiagna.databinding.FeesLineItemsBinding;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** J8 and the receipts: the invoice list with its filter, the invoice details, the receipt list. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceListTest {

    @Before
    public void start() {
        ErpStandIn.start();
    }

    @After
    public void stop() {
        ErpStandIn.stop();
    }

    private static InvoiceActivity openInvoices(String user) {
        FeesMainActivity fees = FeesSteps.openFees(user);
        fees.getBinding().llBilled.performClick();
        InvoiceActivity invoices = FeesSteps.open(fees, InvoiceActivity.class);
        ErpStandIn.waitUntil(() -> invoices.getBinding().includeRV.recyclerView.getAdapter() != null
                || invoices.getBinding().includeRV.superStateView.getVisibility() == android.view.View.VISIBLE, 20000);
        return invoices;
    }

    /**
     * Throws if the list has no adapter, so it is meant for a loaded list.
     */
    private static int rows(FeesInvoiceListActivityBinding b) {
        return b.includeRV.recyclerView.getAdapter().getItemCount();
    }

    /**
     * Lays out first, because findViewHolderForAdapterPosition returns null for rows without a
     * laid-out view.
     */
    private static FeesInvoiceItemsBinding row(RecyclerView list, int position) {
        return FeesInvoiceItemsBinding.bind(FeesSteps.laidOut(list).findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void rowsFilterAndOpenTheirDetails() throws Exception {
        InvoiceActivity invoices = openInvoices("student1");
        FeesInvoiceListActivityBinding b = invoices.getBinding();
        TranslationManager t = new TranslationManager(invoices);
        // Three rows before any filter button is pressed.
        assertEquals(3, rows(b));
        FeesInvoiceItemsBinding partly = row(b.includeRV.recyclerView, 1);
        assertEquals(t.BILL_NUMBER_KEY + " INV-1002", partly.tvInvoiceTitle.getText().toString());
        // INV-1002 still has 2500 of its 3500 owing, so it shows as partially settled and its
        // label takes colorFeesPartial.
        assertEquals("₹2500.0", partly.tvBalanceAmount.getText().toString());
        assertEquals("₹3500.0", partly.tvTotalAmount.getText().toString());
        assertEquals(t.PARTIALLY_SETTLED_KEY, partly.tvInvoiceStatus.getText().toString());
        assertEquals(ContextCompat.getColor(invoices, R.color.colorFeesPartial), partly.tvInvoiceStatus.getCurrentTextColor());

        b.rbDue.performClick();
        // The filters change the adapter's count at once: two invoices are due, one is paid.
        assertEquals(2, rows(b));
        b.rbPaid.performClick();
        assertEquals(1, rows(b));

        // Under the Paid filter, row 0 is the paid invoice INV-1001. peekNextStartedActivity
        // leaves the intent queued for FeesSteps.open below.
        row(b.includeRV.recyclerView, 0).getRoot().performClick();
        Intent open = shadowOf(invoices).peekNextStartedActivity();
        assertEquals(1001, open.getIntExtra("billId", 0));
        // The row's JSON travels as a string extra, so it can be parsed back and its billNumber
        // read.
        assertEquals("INV-1001", new JSONObject(open.getStringExtra("jsonObject")).getString("billNumber"));

        InvoiceDetailsActivity details = FeesSteps.open(invoices, InvoiceDetailsActivity.class);
        assertEquals(t.PAID_KEY, details.getBinding().invoiceRow.tvInvoiceStatus.getText().toString());
        RecyclerView lines = details.getBinding().includeRV.recyclerView;
        // The line items load after the details screen is built, so their adapter is awaited.
        ErpStandIn.waitUntil(() -> lines.getAdapter() != null, 20000);
        assertEquals(1, lines.getAdapter().getItemCount());
        FeesLineItemsBinding line = FeesLineItemsBinding.bind(FeesSteps.laidOut(lines).findViewHolderForAdapterPosition(0).itemView);
        assertEquals("Tuition Fee", line.tvLineTitle.getText().toString());
    }

    @Test
    public void aStatusOutsideTheThreeShowsNoLabelOfTheRowBefore() throws Exception {
        InvoiceActivity invoices = openInvoices("student1");
        RecyclerView list = invoices.getBinding().includeRV.recyclerView;
        // Replaces the adapter with two hand-made rows, Paid then Cancelled, so the second binding
        // follows a Paid one.
        list.setAdapter(new InvoiceAdapter(invoices, new ArrayList<>(List.of(
                new JSONObject("{\"billNumber\":\"INV-1\",\"status\":\"Paid\"}"),
                new JSONObject("{\"billNumber\":\"INV-2\",\"status\":\"Cancelled\"}")))));
        assertEquals(new TranslationManager(invoices).PAID_KEY, row(list, 0).tvInvoiceStatus.getText().toString());
        // An empty label, not the Paid text from row 0.
        assertEquals("", row(list, 1).tvInvoiceStatus.getText().toString());
    }

    @Test
    public void dueAndPaidFallBackToAllWithTheirAlerts() {
        // With everything settled nothing is due, so the Due filter has no rows to show.
        FeesSteps.settleAll(101, true);
        InvoiceActivity invoices = openInvoices("student1");
        FeesInvoiceListActivityBinding b = invoices.getBinding();
        b.rbDue.performClick();
        assertEquals(invoices.getString(R.string.no_invoices_due), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The filter falls back to All with its three rows.
        assertTrue(b.rbAll.isChecked());
        assertEquals(3, rows(b));

        // Nothing paid any more: the refreshed list has no paid invoice.
        FeesSteps.settleAll(101, false);
        // A refresh sets a new adapter, so comparing against the old one tells when the reload is
        // done.
        RecyclerView.Adapter<?> before = b.includeRV.recyclerView.getAdapter();
        shadowOf(invoices).clickMenuItem(R.id.refresh);
        ErpStandIn.waitUntil(() -> b.includeRV.recyclerView.getAdapter() != before, 20000);
        b.rbPaid.performClick();
        // Now nothing is paid, so Paid gives its own alert and also falls back to All.
        assertEquals(invoices.getString(R.string.no_invoices_paid), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(b.rbAll.isChecked());
    }

    @Test
    public void receiptsListTheStudentsReceipts() {
        FeesMainActivity fees = FeesSteps.openFees("student1");
        fees.getBinding().llReceipt.performClick();
        ReceiptActivity receipts = FeesSteps.open(fees, ReceiptActivity.class);
        RecyclerView list = receipts.getBinding().includeRV.recyclerView;
        ErpStandIn.waitUntil(() -> list.getAdapter() != null, 20000);
        // student1 has two receipts, and the first row is the 12000 one.
        assertEquals(2, list.getAdapter().getItemCount());
        FeesLineItemsBinding first = FeesLineItemsBinding.bind(FeesSteps.laidOut(list).findViewHolderForAdapterPosition(0).itemView);
        assertEquals("₹12000.0", first.tvLineAmount.getText().toString());
    }
}
