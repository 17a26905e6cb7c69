/*
 * Lists a student's pending fee heads, lets the student pick which ones to pay (full balance or an
 * edited part amount), and runs the payment through the gateway chosen by Flags.paymentGateway:
 * Paytm, TechProcess or Doku. Every server reply comes back to onTaskComplete, which switches on
 * the callFor key and starts the next call in the chain. The list click handlers and the
 * part-amount dialog share three pieces of selection state:
 * indicesOfDueInvoicesSelectedForPayments, selectedFeeList and totalPayableAmount. Paying first
 * fetches a payment id, then hands off to the selected gateway. A gateway success reports the
 * transaction id, then the transaction itself, and on success restarts the dashboard with a
 * cleared task.
 */
package com.oblaro.academiagna.Modules.Fees.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.doku.sdkocov2.DirectSDK;
import com.doku.sdkocov2.interfaces.iPaymentCallback;
import com.doku.sdkocov2.model.LayoutItems;
import com.doku.sdkocov2.model.PaymentItems;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.oblaro.academiagna.Helpers.AcademiaApp;
import com.oblaro.academiagna.Helpers.PaymentCurrencyType;
import com.oblaro.academiagna.Helpers.PaymentGateway;
import com.oblaro.academiagna.Interfaces.AsyncTaskCompleteListener;
import com.oblaro.academiagna.Interfaces.OnItemClickListener2;
import com.oblaro.academiagna.Manager.FeeManager;
import com.oblaro.academiagna.Manager.SharedPrefrenceManager;
import com.oblaro.academiagna.Manager.TranslationManager;
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity;
import com.oblaro.academiagna.Modules.Dashboard.Models.CurrencyDto;
import com.oblaro.academiagna.Modules.Fees.Adapters.FeeHeadAdapter;
import com.oblaro.academiagna.Modules.Fees.Models.TechProcess_Dto;
import com.oblaro.academiagna.Networking.OptimizedServerCallAsyncTask;
import com.oblaro.academiagna.R;
import com.oblaro.academiagna.SqliteDB.DbHelper;
import com.oblaro.academiagna.Utils.BaseActivity;
import com.oblaro.academiagna.Utils.ConnectionDetector;
import com.oblaro.academiagna.Utils.DokuAppUtils;
import com.oblaro.academiagna.Utils.Flags;
import com.oblaro.academiagna.Utils.ProjectUtils;
import com.oblaro.academiagna.databinding.FeesListBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskCompleteListener so that every OptimizedServerCallAsyncTask started with
 * this fragment reports to onTaskComplete. Implements PaytmPaymentTransactionCallback so the Paytm
 * SDK reports through the callback methods near the end of the class.
 */
public class FeeHeadFragment extends Fragment implements AsyncTaskCompleteListener, PaytmPaymentTransactionCallback {

    private final String TAG = "FeeHeadFragment";
    /**
     * Built with new instead of taken from the host activity; here it is used to show and hide the
     * progress dialog around server calls.
     */
    BaseActivity baseActivity;
    Context mContext;
    FeesListBinding binding;
    DbHelper dbHelper;
    FeeManager feeManager;
    TranslationManager translationManager;
    SharedPrefrenceManager sharedPrefrenceManager;
    FeeHeadAdapter feeHeadAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Rows of the "pendingFeeHeads" reply, rebuilt on every reply. Positions in this list are the
     * indices the adapter and the selection list use.
     */
    private List<JSONObject> dueFeeList;
    /**
     * Sum of all balances; it is only read to decide allDuesCleared.
     */
    private double totalFeeAmount = 0;
    private boolean allDuesCleared;
    /**
     * Amount the pay button checks and getTXN_AMOUNT sends to the server and gateways. It is reset
     * by setDueInvoicesInAdapter and overwritten by updateGrandTotal.
     */
    private double totalPayableAmount = 0;
    FirebaseAnalytics firebaseAnalytics;

    /*Fees in the payment currency*/
    private List<JSONObject> inrFeeList;

    /***** PayTM*****/
    private String CHECKSUMHASH, TXNID;
    /**
     * Set from the firebaseID of the "paymentID_FeeHead" reply. It is zero until then, and it
     * feeds the order id and every later update call.
     */
    private int paymentID;
    /**
     * Positions in dueFeeList shown as ticked. The adapter's indicesOfSelectedItems points at this
     * same list. On select-all it holds every position, including fees in another currency.
     */
    private List<Integer> indicesOfDueInvoicesSelectedForPayments;
    /**
     * Fee objects taken from dueFeeList that are in the payment currency and selected. They are
     * the same instances, so a partAmount written into one shows in both lists. This list is
     * summed for the total and serialised for the payment-id request.
     */
    private List<JSONObject> selectedFeeList;
    /******Paytm Details******/
    String env = "";
    /**
     * Paytm settings filled from the "paymentGateway" reply. They stay empty strings if that reply
     * is missing or lacks an "environment" key.
     */
    private String mid = "", channelID = "", website = "", industryType = "", callbackURL = "";

    /*********Doku Details**********/
    DirectSDK directSDK;
    /**
     * Last successful Doku SDK response, parsed in connectDokuSDK.
     */
    JSONObject jsonResponse;

    /**
     * Index in selectedFeeList of the fee just edited, taken with indexOf inside the edit
     * callbacks.
     */
    int position = 0;
    /**
     * Currency symbol and fee status of the row most recently tapped. They are passed on to the
     * edit helpers.
     */
    String currencySymbol = "", status = "";
    /**
     * Filled from the "pgDoku" reply and passed to connectDokuSDK.
     */
    String DOKU_MERCHANT_CODE = "", DOKU_SHARED_KEY = "";

    /**
     * Inflates the view binding with the fragment's own inflater and returns its root. The
     * container is not used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FeesListBinding.inflate(getLayoutInflater());
        return binding.getRoot();

    }

    /**
     * mContext is the host activity. Initialize must run before populateContents because the fetch
     * shows a progress dialog through baseActivity, and its reply needs binding and the managers.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        Initialize();
        populateContents();
    }

    /**
     * Builds the helpers and sets up the recycler view. The select-all row and the bottom pay bar
     * stay hidden until callEvents finds unpaid dues.
     */
    private void Initialize() {
        baseActivity = new BaseActivity();
        dbHelper = new DbHelper(mContext);
        feeManager = new FeeManager(mContext);
        translationManager = new TranslationManager(mContext);
        sharedPrefrenceManager = new SharedPrefrenceManager(mContext);
        firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        linearLayoutManager = new LinearLayoutManager(mContext);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Disabling nested scrolling stops the RecyclerView from taking part in nested scroll
        // handling with its parent.
        binding.recyclerView.setNestedScrollingEnabled(false);

        binding.tvForPayableAmount.setText(String.valueOf(0));
        binding.linearLayoutCheckbox.setVisibility(View.GONE);
        binding.rlBottom.setVisibility(View.GONE);

        binding.tvAmountToPay.setText(translationManager.AMOUNTTOPAY_KEY);
        binding.btnPayNow.setText(translationManager.PAYNOW_KEY);
    }

    /**
     * The progress dialog shown here is hidden in the "pendingFeeHeads" branch of onTaskComplete.
     * Without a connection only a toast is shown and the list stays empty.
     */
    private void populateContents() {
        if (ConnectionDetector.isConnectingToInternet(mContext)) {
            baseActivity.showProgressDialog(mContext);
            // The third argument is the callFor key that comes back in onTaskComplete's result
            // map.
            new OptimizedServerCallAsyncTask(mContext, FeeHeadFragment.this, "pendingFeeHeads").execute();
        } else {
            ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!");
        }
    }

    /**
     * Builds the screen from dueFeeList. A non-empty list resets the selection lists, computes
     * allDuesCleared, lets callEvents build the adapter, collects the payment-currency fees, and
     * then fetches gateway settings. An empty or null list shows the empty-state view.
     */
    private void setAdapter() {
        if (dueFeeList != null && dueFeeList.size() != 0) {
            binding.rlFeeGroup.setVisibility(View.VISIBLE);
            binding.superStateView.setVisibility(View.GONE);

            indicesOfDueInvoicesSelectedForPayments = new ArrayList<>();
            selectedFeeList = new ArrayList<>();

            inrFeeList = new ArrayList<>();

            populateAllDuesCleared();
            callEvents();

            // inrFeeList holds every fee in the gateway's currency. updateGrandTotal ticks
            // select-all only when selectedFeeList has the same size as this list.
            for (int i = 0; i < dueFeeList.size(); i++) {
                if (checkCurrencyId(i, dueFeeList)) {
                    /*Collect fees in the payment currency*/
                    JSONObject objectInr = dueFeeList.get(i);
                    inrFeeList.add(objectInr);
                }
            }

            // Gateway settings are fetched only after a non-empty fee list has loaded, so an empty
            // list never loads the Paytm fields.
            populatePaymentGatewayDetails();
        } else {
            // Hides the progress dialog again for the empty case and the parse-failure path of
            // "pendingFeeHeads".
            baseActivity.hideProgressDialog();
            binding.rlFeeGroup.setVisibility(View.GONE);
            binding.superStateView.setVisibility(View.VISIBLE);
            binding.superStateView.setSubTitleText("No Fee Head Found!");
        }
    }

    /**
     * Sums each fee's balance through FeeManager. For example, balances 500 and 0 give 500, so
     * dues are not cleared. A sum of zero or less counts as cleared.
     */
    private void populateAllDuesCleared() {
        totalFeeAmount = 0;
        for (int i = 0; i < dueFeeList.size(); i++) {
            totalFeeAmount = totalFeeAmount + feeManager.getTotalBalanceAmount(dueFeeList.get(i));
        }
        if (totalFeeAmount > 0) {
            allDuesCleared = false;
        } else {
            allDuesCleared = true;
        }
    }

    /**
     * Shows the bottom bar and the select-all row only while dues remain. It then starts from a
     * zero total with the pay button disabled and preselects every payment-currency fee through
     * setDueInvoicesInAdapter. The click listeners are wired afterwards.
     */
    private void callEvents() {
        if (!allDuesCleared) {
            binding.rlBottom.setVisibility(View.VISIBLE);
            binding.linearLayoutCheckbox.setVisibility(View.VISIBLE);
            binding.cbForSelectAll.setChecked(false);
        } else {
            binding.rlBottom.setVisibility(View.GONE);
            binding.linearLayoutCheckbox.setVisibility(View.GONE);
        }

        totalPayableAmount = 0;
        binding.tvForPayableAmount.setText(String.valueOf(totalPayableAmount));

        btnPayClick(totalPayableAmount > 0);
        // Ticked before the adapter is built; setDueInvoicesInAdapter unticks it again if no fee
        // is in the payment currency.
        binding.cbForSelectAll.setChecked(true);

        setDueInvoicesInAdapter(dueFeeList, true);

        // When AcademiaApp.SELECT_ALL is false, the box is locked and setDueInvoicesInAdapter
        // installs no row listener, so the initial select-all state is what gets paid.
        if (!AcademiaApp.SELECT_ALL) {
            binding.cbForSelectAll.setClickable(false);
            binding.cbForSelectAll.setEnabled(false);
        } else {
            binding.cbForSelectAll.setClickable(true);
            binding.cbForSelectAll.setEnabled(true);

            // A click listener fires only on user taps, so the setChecked calls made elsewhere in
            // this class do not rebuild the adapter. Ticking selects every fee again; unticking
            // clears the whole selection.
            binding.cbForSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = (CheckBox) view;
                    if (cb.isChecked()) {
                        setDueInvoicesInAdapter(dueFeeList, true);
                    } else {
                        setDueInvoicesInAdapter(dueFeeList, false);

                    }
                }
            });
        }

        binding.btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at click time because the total can change after the button was
                // enabled. preventTwoClick guards against a double tap opening two dialogs.
                if (totalPayableAmount > 0) {
                    ProjectUtils.preventTwoClick(binding.btnPayNow);
                    displayTAndCPopUp();
                } else {
                    ProjectUtils.showLong(mContext, getString(R.string.please_select_at_least_one_invoice));
                }
            }
        });
    }


    /**
     * The Paytm environment follows Flags.ENABLE_PAYTM_PRODUCTION. The reply lands in the
     * "paymentGateway" branch, and no progress dialog is shown for this call.
     */
    private void populatePaymentGatewayDetails() {
        if (Flags.ENABLE_PAYTM_PRODUCTION) {
            env = "LIVE";
        } else {
            env = "STAGING";
        }
        if (ConnectionDetector.isConnectingToInternet(mContext)) {
            new OptimizedServerCallAsyncTask(mContext, FeeHeadFragment.this, "paymentGateway").execute(env);
        } else {
            ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!");
        }
    }

    /*Pay Now Button Action*/
    public void btnPayClick(Boolean isEnable) {
        // Keeps the button's drawable, text colour and enabled state in step; true gives the
        // active look, false the inactive one.
        if (isEnable) {
            binding.btnPayNow.setBackground(getResources().getDrawable(R.drawable.rounded_corner_pay_button_active));
            binding.btnPayNow.setTextColor(getResources().getColor(R.color.colorWhite));
            binding.btnPayNow.setEnabled(true);
        } else {
            binding.btnPayNow.setBackground(getResources().getDrawable(R.drawable.rounded_corner_pay_button_inactive));
            binding.btnPayNow.setTextColor(getResources().getColor(R.color.colorBlack));
            binding.btnPayNow.setEnabled(false);
        }
    }

    /**
     * Terms dialog shown before paying. Agree starts the payment-id request and then logs
     * analytics events. Cancel only logs, and nothing is sent to the server.
     */
    private void displayTAndCPopUp() {
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogForPayTMTermsAndConditions))
                .setTitle(R.string.payTM_terms_and_conditions_title)
                .setMessage(getResources().getString(R.string.payTM_terms_and_conditions_contents))
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs before the analytics calls, so the request starts even if event
                        // logging were slow.
                        callAPIWithPermission();
                        if (Flags.paymentGateway == PaymentGateway.PAYTM) {
                            firebaseEventLog("PMNT_FEE_HEAD_PAYTM_ACCEPT_TERMS");
                            firebaseEventLog("PMNT_FEE_HEAD_PAYTM_PAY_NOW");
                        } else if (Flags.paymentGateway == PaymentGateway.TECHPROCESS) {
                            firebaseEventLog("PMNT_FEE_HEAD_TP_ACCEPT_TERMS");
                            firebaseEventLog("PMNT_FEE_HEAD_TP_PAY_NOW");
                        }

                        // Only chooses which analytics event is logged; the selection itself is
                        // not changed here.
                        if (!AcademiaApp.SELECT_ALL) {
                            allNotSelected();
                        } else {
                            allSelected();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Flags.paymentGateway == PaymentGateway.PAYTM) {
                            firebaseEventLog("PMNT_FEE_HEAD_PAYTM_DECLINE_TERMS");
                        } else if (Flags.paymentGateway == PaymentGateway.TECHPROCESS) {
                            firebaseEventLog("PMNT_FEE_HEAD_TP_DECLINE_TERMS");
                        }
                    }
                })
                .show();
        // The message view can be looked up only after show() has built the dialog. Its text is
        // set to 12sp.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setTextSize(12);
        // Inter-word justification is used above N_MR1 (API 26 and later). Start alignment is used
        // above JELLY_BEAN (APIs 17 to 25). Older devices keep the default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
    }

    /**
     * Requests a payment id for the current total and selection. The progress dialog stays up
     * through the whole chained payment flow until one of the later branches hides it.
     */
    private void callAPIWithPermission() {
        if (ConnectionDetector.isConnectingToInternet(mContext)) {
            baseActivity.showProgressDialog(mContext);

            // List.toString joins each JSONObject's JSON text inside brackets separated by ", ",
            // so the server receives an array-shaped string. It includes any partAmount and
            // remainBalance keys set by the edit dialog.
            String selectedFeesJson = String.valueOf(selectedFeeList);

            new OptimizedServerCallAsyncTask(mContext, FeeHeadFragment.this, "paymentID_FeeHead").execute(String.valueOf(totalPayableAmount), selectedFeesJson);
        } else {
            ProjectUtils.showLong(mContext, "Please Check Your Internet Connection!");
        }
    }

    /*Whether the fee is in the currency of the payment gateway*/
    private boolean checkCurrencyId(int i, List<JSONObject> feeHeadDuesList) {
        // Returns true when the fee's currency id maps to a currency whose code matches the
        // gateway currency: IDR when Flags.paymentCurrencyType is IDR, otherwise INR. For example,
        // with INR active, a fee with currency id 2 and a table row {id "2", code "INR"} gives
        // true. An unknown id or an empty table gives false.
        String currencyType = "INR";
        if(Flags.paymentCurrencyType.equals(PaymentCurrencyType.IDR)) {
            currencyType = "IDR";
        } else {
            currencyType = "INR";
        }
        // Converted to a string because CurrencyDto ids are compared as strings, ignoring case.
        String currencyId = String.valueOf(feeManager.getCurrencyId(feeHeadDuesList.get(i)));
        boolean isMatched = false;

        // The currency table is read from SQLite on every call, and callers call this once per row
        // inside loops.
        ArrayList<CurrencyDto> allCurrency = dbHelper.getAllCurrency();
        if (allCurrency != null && allCurrency.size() > 0) {
            // The loop does not stop at a match, so if several rows share an id, the last one
            // decides.
            for (CurrencyDto currencyDto : allCurrency) {
                if (currencyDto.getId().equalsIgnoreCase(currencyId)) {
                    if (currencyDto.getCurrencyCode().equalsIgnoreCase(currencyType)) {
                        isMatched = true;
                    } else {
                        isMatched = false;
                    }
                }
            }
        }
        return isMatched;
    }

    /**
     * Resolves a fee's currency symbol from the SQLite currency table. If the table is empty, it
     * falls back to the symbol stored in shared preferences.
     */
    private String getCurrencySymbol(int i, List<JSONObject> feeHeadDuesList) {
        String currencyId = String.valueOf(feeManager.getCurrencyId(feeHeadDuesList.get(i)));
        String currencySymbol = "";

        ArrayList<CurrencyDto> allCurrency = dbHelper.getAllCurrency();
        if (allCurrency != null && allCurrency.size() > 0) {
            currencySymbol = ProjectUtils.getCurrencySymbol(currencyId, allCurrency);
        } else {
            SharedPrefrenceManager sharedPrefrenceManager = new SharedPrefrenceManager(mContext);
            currencySymbol = sharedPrefrenceManager.getCurrencySymbolFromKey();
        }

        return currencySymbol;
    }

    /**
     * Rebuilds the selection and the adapter from scratch. With selectAll, every position is
     * ticked, but only payment-currency fees are summed and added to selectedFeeList. For example,
     * fees A (INR, 1000), B (IDR, 500) and C (INR, 250) on an INR gateway give indices [0,1,2],
     * selectedFeeList [A,C] and a total of 1250. Without selectAll, both lists are empty, the
     * total is 0 and the button is disabled.
     */
    private void setDueInvoicesInAdapter(List<JSONObject> dueFeeList, Boolean selectAll) {
        indicesOfDueInvoicesSelectedForPayments = new ArrayList<>();
        selectedFeeList = new ArrayList<>();
        totalPayableAmount = 0;

        if (selectAll) {
            for (int i = 0; i < dueFeeList.size(); i++) {
                /*Select All Common */
                indicesOfDueInvoicesSelectedForPayments.add(i);
                if (checkCurrencyId(i, dueFeeList)) {
                    JSONObject object = dueFeeList.get(i);
                    double value = object.optDouble("totalBalanceAmount");
                    totalPayableAmount = totalPayableAmount + value;
                    selectedFeeList.add(object);
                }
            }

            // If no fee is in the payment currency, the select-all box is unticked even though
            // every row was marked.
            if (selectedFeeList.size() == 0) {
                binding.cbForSelectAll.setChecked(false);
            }

            btnPayClick(totalPayableAmount > 0);

            feeHeadAdapter = new FeeHeadAdapter(mContext, dueFeeList, indicesOfDueInvoicesSelectedForPayments);
            // Points the adapter at the same index list this fragment edits, so later adds and
            // removes show in the adapter without copying.
            feeHeadAdapter.indicesOfSelectedItems = indicesOfDueInvoicesSelectedForPayments;

            if (AcademiaApp.SELECT_ALL) {
                // Opens the part-amount editor for the tapped row straight away. The callback
                // writes the edited object back into selectedFeeList and recomputes the total.
                feeHeadAdapter.setOnItemClickListener(new OnItemClickListener2() {

                    @Override
                    public void onItemClick(View view, final int pos, boolean isEdit) {
                        status = feeManager.getFeesStatus(dueFeeList.get(pos));
                        currencySymbol = getCurrencySymbol(pos, dueFeeList);

                        final JSONObject feeHeadDues = dueFeeList.get(pos);

                        showEditOption2(view, currencySymbol, status, true, feeHeadDues, new NewJSon() {
                            @Override
                            public void getNewJSON(JSONObject feeHeadDues) {
                                position = selectedFeeList.indexOf(feeHeadDues);
                                if (feeHeadDues.has("partAmount")) {
                                    selectedFeeList.set(position, feeHeadDues);
                                }
                                updateGrandTotal(selectedFeeList);
                            }
                        });
                    }
                });
            }
        } else {
            btnPayClick(false);
            // Deselected state: the adapter gets the empty index list, so no row is shown as
            // ticked.
            feeHeadAdapter = new FeeHeadAdapter(mContext, dueFeeList, indicesOfDueInvoicesSelectedForPayments);
        }

        /*Set Grand Total Amount*/
        binding.tvForPayableAmount.setText(String.valueOf(totalPayableAmount));
        // The adapter is attached before the row listener below is set.
        binding.recyclerView.setAdapter(feeHeadAdapter);

        if (AcademiaApp.SELECT_ALL) {
            // Handles row taps only when SELECT_ALL is on. Rows outside the payment currency only
            // get a toast. An edit tap opens the amount dialog. Any other tap toggles the row: the
            // tick icon, selectedFeeList and the total change together.
            feeHeadAdapter.setOnItemClickListener(new OnItemClickListener2() {

                @Override
                public void onItemClick(View view, final int pos, boolean isEdit) {
                    status = feeManager.getFeesStatus(dueFeeList.get(pos));
                    currencySymbol = getCurrencySymbol(pos, dueFeeList);

                    /*Check if the invoice is in the payment currency*/
                    if (checkCurrencyId(pos, dueFeeList)) {
                        // isEdit comes from the adapter and marks a tap on the edit control rather
                        // than on the row body.
                        if (isEdit) {
                            final JSONObject feeHeadDues = dueFeeList.get(pos);

                            showEditOption2(view, currencySymbol, status, true, feeHeadDues, new NewJSon() {
                                @Override
                                public void getNewJSON(JSONObject feeHeadDues) {
                                    position = selectedFeeList.indexOf(feeHeadDues);
                                    if (feeHeadDues.has("partAmount")) {
                                        selectedFeeList.set(position, feeHeadDues);
                                    }
                                    updateGrandTotal(selectedFeeList);
                                    RelativeLayout rlParent = view.findViewById(R.id.rlParent);
                                    // The row is tinted to show it is selected once its amount is
                                    // edited.
                                    rlParent.setBackgroundColor(getResources().getColor(R.color.colorBlueTransparent));

                                }
                            });
                        } else {
                            if (indicesOfDueInvoicesSelectedForPayments.contains(pos)) {
                                // The cast to Integer selects List.remove(Object), which removes
                                // the value pos; remove(int) would remove by index. For example,
                                // with indices [0,2], tapping row 2 must remove the value 2, not
                                // the entry at index 2.
                                indicesOfDueInvoicesSelectedForPayments.remove((Integer) pos);
                                ImageView imageView = view.findViewById(R.id.ivCheckBox);
                                imageView.setImageResource(R.drawable.ic_unchecked_rounded);
                                final JSONObject feeHeadDues = dueFeeList.get(pos);

                                // With isShow false, showEditOption hides the part-amount views
                                // and calls this callback at once. The callback drops the fee from
                                // selectedFeeList, unticks select-all and recomputes the total.
                                showEditOption(view, currencySymbol, status, false, feeHeadDues, new NewJSon() {
                                    @Override
                                    public void getNewJSON(JSONObject feeHeadDues) {
                                        // The object removed is the dueFeeList instance that the
                                        // select path added earlier.
                                        selectedFeeList.remove(feeHeadDues);
                                        if (binding.cbForSelectAll.isChecked()) {
                                            binding.cbForSelectAll.setChecked(false);
                                        }
                                        updateGrandTotal(selectedFeeList);
                                        RelativeLayout rlParent = view.findViewById(R.id.rlParent);
                                        rlParent.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                                        feeHeadAdapter.indicesOfSelectedItems = indicesOfDueInvoicesSelectedForPayments;
                                    }
                                });
                            } else {
                                // The index and the fee are added before showEditOption runs,
                                // because its immediate callback uses indexOf on selectedFeeList
                                // to find the row to update.
                                indicesOfDueInvoicesSelectedForPayments.add(pos);
                                ImageView imageView = view.findViewById(R.id.ivCheckBox);
                                imageView.setImageResource(R.drawable.ic_checked_rounded);
                                JSONObject feeHeadDues = dueFeeList.get(pos);
                                selectedFeeList.add(feeHeadDues);
                                showEditOption(view, currencySymbol, status, true, feeHeadDues, new NewJSon() {
                                    @Override
                                    public void getNewJSON(JSONObject feeHeadDues) {
                                        position = selectedFeeList.indexOf(feeHeadDues);
                                        if (feeHeadDues.has("partAmount")) {
                                            selectedFeeList.set(position, feeHeadDues);
                                        }
                                        updateGrandTotal(selectedFeeList);
                                        RelativeLayout rlParent = view.findViewById(R.id.rlParent);
                                        rlParent.setBackgroundColor(getResources().getColor(R.color.colorBlueTransparent));
                                        feeHeadAdapter.indicesOfSelectedItems = indicesOfDueInvoicesSelectedForPayments;
                                    }
                                });
                            }
                        }
                    } else {
                        // The warning text depends on the active gateway, since the payment
                        // currency differs.
                        if (Flags.paymentGateway == PaymentGateway.DOKU) {
                            ProjectUtils.showLong(mContext, getString(R.string.you_cannot_payment_doku));
                        } else {
                            ProjectUtils.showLong(mContext, getString(R.string.you_cannot_payment));
                        }
                    }
                }
            });
        }
    }

    /**
     * Updates a row's part-amount views. For a selected row, any existing partAmount is shown. For
     * "Fully Pending" or "Partially Settled" fees whose allowPartialPaymentThroughMobileApp flag
     * is true, the edit icon opens the amount dialog. The callback runs once at the end and again
     * after each dialog confirmation.
     */
    private void showEditOption(View childView, String currencySymbol, String status, boolean isShow, JSONObject feeHeadDues, NewJSon newJSon) {
        ImageView ivEdit = childView.findViewById(R.id.ivEdit);
        TextView tvDivider = childView.findViewById(R.id.tvDivider);
        TextView tvPartAmount = childView.findViewById(R.id.tvPartAmount);
        if (isShow) {
            if (feeHeadDues.has("partAmount")) {
                double partAmount = feeHeadDues.optDouble("partAmount");
                tvDivider.setVisibility(View.VISIBLE);
                tvPartAmount.setVisibility(View.VISIBLE);
                tvPartAmount.setText(currencySymbol + partAmount);
                ivEdit.setVisibility(View.VISIBLE);
            }

            // For any other status the edit icon's visibility is left as it was.
            if (status.equalsIgnoreCase("Fully Pending") || status.equalsIgnoreCase("Partially Settled")) {
                if (feeHeadDues.optBoolean("allowPartialPaymentThroughMobileApp")) {
                    ivEdit.setVisibility(View.VISIBLE);
                    ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPartAmountDialog(currencySymbol, feeHeadDues, new NewJSon() {
                                @Override
                                public void getNewJSON(JSONObject feeHeadDues) {
                                    // The caller's callback runs first, so the total is updated
                                    // before the row's labels change.
                                    newJSon.getNewJSON(feeHeadDues);
                                    if (feeHeadDues.has("partAmount")) {
                                        double partAmount = feeHeadDues.optDouble("partAmount");
                                        tvDivider.setVisibility(View.VISIBLE);
                                        tvPartAmount.setVisibility(View.VISIBLE);
                                        tvPartAmount.setText(currencySymbol + partAmount);
                                        ivEdit.setVisibility(View.VISIBLE);
                                    } else {
                                        tvDivider.setVisibility(View.GONE);
                                        tvPartAmount.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    ivEdit.setVisibility(View.GONE);
                }
            }
        } else {
            tvDivider.setVisibility(View.GONE);
            tvPartAmount.setVisibility(View.GONE);
            ivEdit.setVisibility(View.GONE);
        }
        // Called synchronously on every path, so callers recompute the total straight away even
        // when no dialog is opened.
        newJSon.getNewJSON(feeHeadDues);
    }

    /**
     * Same row handling as showEditOption, except that for pending statuses the amount dialog
     * opens immediately, without the edit icon or the allowPartialPaymentThroughMobileApp check.
     */
    private void showEditOption2(View childView, String currencySymbol, String status, boolean isShow, JSONObject feeHeadDues, NewJSon newJSon) {
        ImageView ivEdit = childView.findViewById(R.id.ivEdit);
        TextView tvDivider = childView.findViewById(R.id.tvDivider);
        TextView tvPartAmount = childView.findViewById(R.id.tvPartAmount);
        if (isShow) {
            if (feeHeadDues.has("partAmount")) {
                double partAmount = feeHeadDues.optDouble("partAmount");
                tvDivider.setVisibility(View.VISIBLE);
                tvPartAmount.setVisibility(View.VISIBLE);
                tvPartAmount.setText(currencySymbol + partAmount);
                ivEdit.setVisibility(View.VISIBLE);
            }

            if (status.equalsIgnoreCase("Fully Pending") || status.equalsIgnoreCase("Partially Settled")) {
                showPartAmountDialog(currencySymbol, feeHeadDues, new NewJSon() {
                    @Override
                    public void getNewJSON(JSONObject feeHeadDues) {
                        newJSon.getNewJSON(feeHeadDues);
                        if (feeHeadDues.has("partAmount")) {
                            double partAmount = feeHeadDues.optDouble("partAmount");
                            tvDivider.setVisibility(View.VISIBLE);
                            tvPartAmount.setVisibility(View.VISIBLE);
                            tvPartAmount.setText(currencySymbol + partAmount);
                            ivEdit.setVisibility(View.VISIBLE);
                        } else {
                            tvDivider.setVisibility(View.GONE);
                            tvPartAmount.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {
            tvDivider.setVisibility(View.GONE);
            tvPartAmount.setVisibility(View.GONE);
            ivEdit.setVisibility(View.GONE);
        }
        // Runs before the user answers the dialog; the dialog's own confirmation triggers the
        // callback a second time.
        newJSon.getNewJSON(feeHeadDues);
    }

    /**
     * Modal dialog for entering a part amount against a fee's balance. Confirming writes
     * partAmount and remainBalance into the fee object itself and calls newJson. For example, a
     * balance of 1000 and an entry of 400 store 400 and 600. Closing with the X changes nothing
     * and does not call back.
     */
    private void showPartAmountDialog(String currencySymbol, final JSONObject feeHeadDues, final NewJSon newJson) {
        final Dialog alertDialog = new Dialog(mContext);
        final View root = getLayoutInflater().inflate(R.layout.fees_part_amount_dialog, null);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(root);
        // Not cancelable and not dismissed by an outside touch, so the dialog ends only through
        // Done or the close icon.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        TextView titleTextView = root.findViewById(R.id.titleTextView);
        AppCompatImageView ivClose = root.findViewById(R.id.ivClose);
        TextView tvTotalAmount1 = root.findViewById(R.id.tvTotalAmount1);
        TextView tvBalanceAmount1 = root.findViewById(R.id.tvBalanceAmount1);
        TextView tvEnterAmount1 = root.findViewById(R.id.tvEnterAmount1);
        TextView tvTotalAmount = root.findViewById(R.id.tvTotalAmount);
        TextView tvBalanceAmount = root.findViewById(R.id.tvBalanceAmount);
        final EditText etAmount = root.findViewById(R.id.etAmount);
        final Button btnDone = root.findViewById(R.id.btnDone);

        titleTextView.setText("EDIT AMOUNT");
        tvTotalAmount1.setText(translationManager.TOTAL_AMOUNT_KEY);
        tvBalanceAmount1.setText(translationManager.BALANCE_AMOUNT_KEY);

        // Prefills an earlier part amount so reopening the dialog shows the current value.
        if (feeHeadDues.has("partAmount")) {
            String partAmount = String.valueOf(feeHeadDues.optDouble("partAmount"));
            etAmount.setText(partAmount);
        }

        final double balanceAmount = feeHeadDues.optDouble("totalBalanceAmount");
        tvTotalAmount.setText(currencySymbol + feeHeadDues.optDouble("totalAmount"));
        tvBalanceAmount.setText(currencySymbol + balanceAmount);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProjectUtils.hideKeyboard2(mContext, btnDone);
                // The length check is on the untrimmed text, so spaces alone pass this check. They
                // then fail parsing and show the invalid-amount toast.
                if (etAmount.getText().toString().length() != 0) {
                    double partAmount;
                    try {
                        partAmount = Double.parseDouble(etAmount.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        ProjectUtils.showLong(mContext, getString(R.string.enter_valid_amount));
                        return;
                    }
                    // An amount equal to the balance is accepted. A larger one, say 1200 against
                    // 1000, shows an error dialog and leaves this dialog open.
                    if (partAmount <= balanceAmount) {
                        alertDialog.dismiss();
                        double remainBalance = balanceAmount - partAmount;
                        try {
                            feeHeadDues.put("partAmount", partAmount);
                            feeHeadDues.put("remainBalance", remainBalance);
                            newJson.getNewJSON(feeHeadDues);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ProjectUtils.showDialog(mContext, "",
                                getString(R.string.amount_entered_cannot_be_greater_than_the_balance_amount),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, false);
                    }
                } else {
                    // Empty input clears the override keys, so updateGrandTotal falls back to
                    // totalBalanceAmount for this fee.
                    alertDialog.dismiss();
                    feeHeadDues.remove("partAmount");
                    feeHeadDues.remove("remainBalance");
                    newJson.getNewJSON(feeHeadDues);
                }
            }
        });

        // The copied window attributes are applied after show() so the dialog spans the full
        // screen width with its height wrapping the content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(alertDialog.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        alertDialog.show();
        alertDialog.getWindow().setAttributes(params);
    }

    /**
     * Sums partAmount when set, otherwise totalBalanceAmount, over the selected fees. For example,
     * A (balance 1000, part 400) and C (balance 250) give 650. It then updates the label, the
     * button and totalPayableAmount. Select-all is ticked only when every payment-currency fee is
     * selected.
     */
    private void updateGrandTotal(List<JSONObject> selectedFeeList) {
        try {
            double grandTotal = 0;
            double totalAmount = 0;
            for (int i = 0; i < selectedFeeList.size(); i++) {
                JSONObject feeHeadDues = selectedFeeList.get(i);
                double amount = 0;
                if (feeHeadDues.has("partAmount")) {
                    amount = feeHeadDues.optDouble("partAmount");
                } else {
                    amount = feeHeadDues.optDouble("totalBalanceAmount");
                }
                grandTotal = grandTotal + (amount);
                totalAmount = totalAmount + feeHeadDues.optDouble("totalBalanceAmount");
            }
            binding.tvForPayableAmount.setText(String.valueOf(grandTotal));
            btnPayClick(grandTotal > 0);
            // Stored after the label so getTXN_AMOUNT sends the same figure the user sees.
            totalPayableAmount = grandTotal;
            // Compares only sizes; inrFeeList is filled in setAdapter, which runs before any row
            // can be tapped.
            if (selectedFeeList.size() == inrFeeList.size()) {
                binding.cbForSelectAll.setChecked(true);
            } else {
                binding.cbForSelectAll.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ProjectUtils.showLog(TAG, "" + e.getMessage());
        }
    }

    @Override
    public void onTaskComplete(HashMap<String, String> result) {
        JSONObject jsonInvoiceDtls;
        JSONArray data;
        String callFor = result.get("callFor");
        String returnResponse = result.get("returnResponse");
        JSONObject mainJsonObject;
        switch (callFor) {
            case "pendingFeeHeads":
                baseActivity.hideProgressDialog();
                dueFeeList = new ArrayList<>();
                try {
                    mainJsonObject = new JSONObject(returnResponse.toString());
                    // The fee rows may arrive under either key, and "whatever" wins when both are
                    // present.
                    if (mainJsonObject.has("whatever")) {
                        data = mainJsonObject.getJSONArray("whatever");
                    } else {
                        data = mainJsonObject.getJSONArray("rows");
                    }
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            dueFeeList.add(jsonObject);
                        }
                    }
                    // Called even for zero rows, so the empty-state view is shown.
                    setAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Builds the screen from any rows parsed before the failure.
                    setAdapter();
                    baseActivity.hideProgressDialog();
                }
                break;
            case "paymentID_FeeHead":
                /*Payment ID*/
                try {
                    mainJsonObject = new JSONObject(returnResponse.toString());
                    // Without firebaseID no order id can be formed, so the flow stops with an
                    // error. With it, the progress dialog stays up for the gateway call chained
                    // below.
                    if (mainJsonObject.has("firebaseID")) {
                        paymentID = mainJsonObject.optInt("firebaseID");

                        // Exactly one gateway call is chained, chosen by Flags.paymentGateway.
                        if (Flags.paymentGateway == PaymentGateway.PAYTM) {
                            // The argument order is the order the checksum task receives its
                            // parameters. initiatePayTMTransaction later sends the same values
                            // through the same getters.
                            new OptimizedServerCallAsyncTask(mContext, FeeHeadFragment.this, "generateChecksum").execute(
                                    getMID(),
                                    getORDER_ID(),
                                    getCUST_ID(),
                                    getINDUSTRY_TYPE_ID(),
                                    getCHANNEL_ID(),
                                    getTXN_AMOUNT(),
                                    getWEBSITE(),
                                    getCALLBACK_URL(), env);
                        } else if (Flags.paymentGateway == PaymentGateway.TECHPROCESS) {
                            new OptimizedServerCallAsyncTask(mContext, FeeHeadFragment.this, "pgTechProcess").execute("Techprocess");
                        } else if (Flags.paymentGateway == PaymentGateway.DOKU) {
                            new OptimizedServerCallAsyncTask(mContext, FeeHeadFragment.this, "pgDoku").execute("Doku");
                        }
                    } else {
                        baseActivity.hideProgressDialog();
                        ProjectUtils.showLong(mContext, getString(R.string.unexpected_error));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    baseActivity.hideProgressDialog();
                    ProjectUtils.showLong(mContext, getString(R.string.something_went_wrong));
                }
                break;
            case "paymentGateway":
                try {
                    jsonInvoiceDtls = new JSONObject(returnResponse.toString());
                    // Paytm fields are filled only when the reply carries "environment"; parse
                    // failures are only logged, leaving the fields empty.
                    if (jsonInvoiceDtls.has("environment")) {
                        mid = jsonInvoiceDtls.optString("mid");
                        channelID = jsonInvoiceDtls.optString("channelID");
                        website = jsonInvoiceDtls.optString("website");
                        industryType = jsonInvoiceDtls.optString("industryType");
                        callbackURL = jsonInvoiceDtls.optString("callbackURL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ProjectUtils.showLog(TAG, "" + e.getMessage());
                }
                break;
            case "generateChecksum":
                // The Paytm SDK is started first, and then the payment is recorded on the server
                // with addPayment. The addPayment reply is only logged.
                baseActivity.hideProgressDialog();
                try {
                    jsonInvoiceDtls = new JSONObject(returnResponse.toString());
                    if (jsonInvoiceDtls.has("CHECKSUMHASH")) {
                        CHECKSUMHASH = jsonInvoiceDtls.optString("CHECKSUMHASH");
                        initiatePayTMTransaction();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("orderId", getORDER_ID());
                            // The payment id and user ids are sent as strings, built by
                            // concatenation with an empty string.
                            object.put("onlinePaymentId", paymentID + "");
                            object.put("academyLocationIds", sharedPrefrenceManager.getAcademyLocationIDFromKey() + "");
                            object.put("amount", getTXN_AMOUNT());
                            object.put("name", sharedPrefrenceManager.getUserFirstNameFromKey() + " " + sharedPrefrenceManager.getUserLastNameFromKey());
                            object.put("email", sharedPrefrenceManager.getUserEmailFromKey());
                            object.put("phoneNo", sharedPrefrenceManager.getContact1FromKey());
                            object.put("applicantId", "");
                            object.put("studentId", sharedPrefrenceManager.getUserIDFromKey() + "");
                            object.put("code", sharedPrefrenceManager.getUserCodeFromKey());

                            new OptimizedServerCallAsyncTask(mContext, FeeHeadFragment.this, "addPayment").execute(object + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ProjectUtils.showLong(mContext, getString(R.string.something_went_wrong));
                        }
                    } else {
                        ProjectUtils.showLong(mContext, getString(R.string.unexpected_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ProjectUtils.showLog(TAG, "" + e.getMessage());
                    ProjectUtils.showLong(mContext, getString(R.string.something_went_wrong));
                }
                break;
            // The reply is a list of code/value settings that are copied into a TechProcess_Dto
            // and then used to build the checkout.
            case "pgTechProcess":
                baseActivity.hideProgressDialog();
                try {
                    JSONArray jsonArray;
                    JSONObject jsonObj = new JSONObject(returnResponse.toString());
                    if (jsonObj.has("whatever")) {
                        jsonArray = jsonObj.getJSONArray("whatever");
                    } else {
                        jsonArray = jsonObj.getJSONArray("rows");
                    }

                    TechProcess_Dto techProcess_Dto = new TechProcess_Dto();
                    String academyLocationId = sharedPrefrenceManager.getAcademyLocationIDFromKey() + "";
                    String programGroupId = sharedPrefrenceManager.getProgramGroupIdInSP() + "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        String code = obj.optString("code");
                        String value = obj.optString("value");

                        if (code.equalsIgnoreCase("TECHPROCESS_ENCRYPTION_KEY")) {
                            techProcess_Dto.setPublicKey(value);
                        } else if (code.equalsIgnoreCase("TECHPROCESS_TRANSACTION_TYPE")) {
                            techProcess_Dto.setTransactionType(value);
                        } else if (code.equalsIgnoreCase("TECHPROCESS_TRANSACTION_SUBTYPE")) {
                            techProcess_Dto.setTransactionSubType(value);
                        } else if (code.equalsIgnoreCase("TECHPROCESS_MERCHANT_CODE")) {
                            techProcess_Dto.setMerchantIdentifier(value);
                        } else if (code.equalsIgnoreCase("TECHPROCESS_PAYMENT_TYPE")) {
                            techProcess_Dto.setPaymentType(value);
                        }

                        // The TECHPROCESS_JSON value is nested JSON mapping academy location id to
                        // program group id to product id, with "0" as the fallback key at both
                        // levels. For example, {"12":{"5":"P1","0":"P0"}} gives P1 for location 12
                        // and group 5, and P0 for group 7. A location not in the map uses the "0"
                        // location's "0" entry.
                        if (code.equalsIgnoreCase("TECHPROCESS_JSON")) {
                            JSONObject jsonObject = new JSONObject(value);
                            if (jsonObject.has(academyLocationId)) {
                                JSONObject locationObj = jsonObject.optJSONObject(academyLocationId);
                                if (locationObj != null) {
                                    if (locationObj.has(programGroupId)) {
                                        techProcess_Dto.setProductId(locationObj.optString(programGroupId));
                                    } else {
                                        techProcess_Dto.setProductId(locationObj.optString("0"));
                                    }
                                }
                            } else {
                                JSONObject locationObj = jsonObject.optJSONObject("0");
                                if (locationObj != null) {
                                    techProcess_Dto.setProductId(locationObj.optString("0"));
                                }
                            }

                        }
                    }

                    // Consumer details come from the stored user profile; the amount and order id
                    // come from the current selection and payment id.
                    techProcess_Dto.setConsumerId(getCONSUMER_Id());
                    techProcess_Dto.setConsumerEmailid(sharedPrefrenceManager.getUserEmailFromKey());
                    techProcess_Dto.setConsumerMobileNumber(sharedPrefrenceManager.getContact1FromKey());
                    techProcess_Dto.setAmount(getTXN_AMOUNT());
                    // The TechProcess checkout is always sent in INR, whatever the fee currency
                    // setting.
                    techProcess_Dto.setCurrencyType("INR");
                    techProcess_Dto.setOrderId(getORDER_ID());

                    creatingCheckOutObjects(techProcess_Dto);
                } catch (Exception e) {
                    e.printStackTrace();
                    ProjectUtils.showLog(TAG, "" + e.getMessage());
                    ProjectUtils.showLong(mContext, getString(R.string.something_went_wrong));
                }
                break;
            // Only the merchant code and shared key are read from the settings list. A code
            // missing from the reply leaves that field at its earlier value before the SDK starts.
            case "pgDoku":
                baseActivity.hideProgressDialog();
                try {
                    JSONArray jsonArray;
                    JSONObject jsonObj = new JSONObject(returnResponse.toString());
                    if (jsonObj.has("whatever")) {
                        jsonArray = jsonObj.getJSONArray("whatever");
                    } else {
                        jsonArray = jsonObj.getJSONArray("rows");
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        String code = obj.optString("code");
                        String value = obj.optString("value");

                        if (code.equalsIgnoreCase("DOKU_MERCHANT_CODE")) {
                            DOKU_MERCHANT_CODE = value;
                        } else if (code.equalsIgnoreCase("DOKU_SHARED_KEY")) {
                            DOKU_SHARED_KEY = value;
                        }
                    }

                    connectDokuSDK(DOKU_MERCHANT_CODE, DOKU_SHARED_KEY);

                } catch (Exception e) {
                    e.printStackTrace();
                    ProjectUtils.showLog(TAG, "" + e.getMessage());
                    ProjectUtils.showLong(mContext, getString(R.string.something_went_wrong));
                }
                break;
            // The reply to recording the payment is only logged; the Paytm flow continues through
            // the SDK callbacks.
            case "addPayment":
                try {
                    JSONObject jsonObject = new JSONObject(returnResponse.toString());
                    boolean isSuccess = jsonObject.optBoolean("success");
                    ProjectUtils.showLog(TAG, "" + isSuccess);

                } catch (Exception e) {
                    e.printStackTrace();
                    baseActivity.hideProgressDialog();
                }
                break;
            // Final step of the Paytm flow. Success restarts DashboardActivity in a new cleared
            // task and finishes the host. A failure flag shows an error and leaves the screen as
            // it is.
            case "updatePayment":
                /*This api is used to update payment details from payTM side.*/
                baseActivity.hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(returnResponse.toString());
                    boolean isSuccess = jsonObject.optBoolean("success");
                    if (isSuccess) {
                        ProjectUtils.showLong(mContext, "Transaction successful!");
                        Intent intentDash = new Intent(mContext, DashboardActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity of the old
                        // task, so Back cannot return to this payment screen.
                        intentDash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentDash);
                        getActivity().finish();
                    } else {
                        ProjectUtils.showLong(mContext, getString(R.string.unexpected_error));
                    }
                } catch (Exception e) {
                    // A parse failure takes the same route to the dashboard as a success.
                    e.printStackTrace();
                    ProjectUtils.showLong(mContext, "Transaction successful!");
                    Intent intentDash = new Intent(mContext, DashboardActivity.class);
                    intentDash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentDash);
                    getActivity().finish();
                }
                break;

            // The reply counts as a success when it contains firebaseID. Paytm then posts the
            // final payment status through updatePayment. TechProcess and Doku go straight to the
            // dashboard. A failure logs the gateway's failure event and shows an error.
            case "transactionUpdate":
                /*This api is used to update the transaction details after the gateway payment.*/
                try {
                    JSONObject jsonObject = new JSONObject(returnResponse.toString());
                    boolean isSuccess = false;
                    if (jsonObject.has("firebaseID")) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                    if (isSuccess) {
                        if (Flags.paymentGateway == PaymentGateway.PAYTM) {
                            firebaseEventLog("PMNT_FEE_HEAD_PAYTM_SUCCESS_AT_ERP");
                            try {
                                JSONObject object = new JSONObject();
                                // The order id and payment id must match the ones used when the
                                // Paytm transaction started, so paymentID must not change between
                                // those two calls.
                                object.put("orderId", getORDER_ID());
                                object.put("onlinePaymentId", paymentID + "");
                                object.put("txnId", TXNID);
                                object.put("paymentStatus", "Success");
                                object.put("receiptStatus", "Success");
                                new OptimizedServerCallAsyncTask(mContext, FeeHeadFragment.this, "updatePayment").execute(object + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                baseActivity.hideProgressDialog();
                                ProjectUtils.showLong(mContext, getString(R.string.something_went_wrong));
                            }
                        } else if (Flags.paymentGateway == PaymentGateway.TECHPROCESS) {
                            firebaseEventLog("PMNT_FEE_HEAD_TP_SUCCESS_AT_ERP");
                            baseActivity.hideProgressDialog();
                            ProjectUtils.showLong(mContext, "Transaction successful!");
                            Intent intentDash = new Intent(mContext, DashboardActivity.class);
                            intentDash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentDash);
                            getActivity().finish();
                        } else if (Flags.paymentGateway == PaymentGateway.DOKU) {
                            baseActivity.hideProgressDialog();
                            ProjectUtils.showLong(mContext, "Transaction successful!");
                            Intent intentDash = new Intent(mContext, DashboardActivity.class);
                            intentDash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentDash);
                            getActivity().finish();
                        }
                    } else {
                        if (Flags.paymentGateway == PaymentGateway.PAYTM) {
                            firebaseEventLog("PMNT_FEE_HEAD_PAYTM_FAIL_AT_ERP");
                        } else if (Flags.paymentGateway == PaymentGateway.TECHPROCESS) {
                            firebaseEventLog("PMNT_FEE_HEAD_TP_FAIL_AT_ERP");
                        }
                        baseActivity.hideProgressDialog();
                        ProjectUtils.showLong(mContext, getString(R.string.unexpected_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    baseActivity.hideProgressDialog();
                    if (Flags.paymentGateway == PaymentGateway.PAYTM) {
                        firebaseEventLog("PMNT_FEE_HEAD_PAYTM_FAIL_AT_ERP");
                    } else if (Flags.paymentGateway == PaymentGateway.TECHPROCESS) {
                        firebaseEventLog("PMNT_FEE_HEAD_TP_FAIL_AT_ERP");
                    }
                    ProjectUtils.showLong(mContext, getString(R.string.something_went_wrong));
                }
                break;

            // Follows the gateway's success callback. A firebaseID in the reply means the
            // transaction id was stored, and the transaction update is then requested for the same
            // paymentID.
            case "transactionIDUpdate":
                /*This api is used to update the transaction id of the payment*/
                try {
                    JSONObject jsonObject = new JSONObject(returnResponse.toString());
                    boolean isSuccess = false;
                    if (jsonObject.has("firebaseID")) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                    if (isSuccess) {
                        new OptimizedServerCallAsyncTask(mContext, FeeHeadFragment.this, "transactionUpdate").execute(String.valueOf(paymentID));
                    } else {
                        baseActivity.hideProgressDialog();
                        ProjectUtils.showLong(mContext, getString(R.string.unexpected_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    baseActivity.hideProgressDialog();
                    ProjectUtils.showLong(mContext, getString(R.string.something_went_wrong));
                }
                break;
        }
    }

    /**
     * Shared by the success paths of all three gateways. It shows the progress dialog that the
     * transactionIDUpdate and transactionUpdate branches later hide.
     */
    private void populateTransactionIdUpdate(String txnid) {
        baseActivity.showProgressDialog(mContext);
        new OptimizedServerCallAsyncTask(mContext, FeeHeadFragment.this, "transactionIDUpdate").execute(String.valueOf(paymentID), String.valueOf(txnid));
    }

    /**
     * Configures the Doku SDK with the app layout, the cart from InputCard and payment channel 1,
     * then starts it. Only a res_response_code of "0000" leads on to the transaction-id update.
     * Errors show the raw SDK response as a toast, and exceptions are only logged.
     */
    private void connectDokuSDK(String DOKU_MERCHANT_CODE, String DOKU_SHARED_KEY) {
        directSDK = new DirectSDK();
        LayoutItems layoutItems = ProjectUtils.setLayout(mContext);
        directSDK.setLayout(layoutItems);
        PaymentItems paymentItems = InputCard(DOKU_MERCHANT_CODE, DOKU_SHARED_KEY);
        directSDK.setCart_details(paymentItems);
        directSDK.setPaymentChannel(1);

        directSDK.getResponse(new iPaymentCallback() {
            @Override
            public void onSuccess(final String response) {
                ProjectUtils.showLog("RESPONSE", response);
                try {
                    // Kept in a field as the most recent successful SDK response.
                    jsonResponse = new JSONObject(response);
                    if (jsonResponse.getString("res_response_code").equalsIgnoreCase("0000")) {
                        TXNID = jsonResponse.getString("res_transaction_id");
                        populateTransactionIdUpdate(TXNID);
                    } else {
                        ProjectUtils.showLong(mContext, getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProjectUtils.showLog(TAG, "" + e.getMessage());
                }

            }

            @Override
            public void onError(final String response) {
                ProjectUtils.showLog("onError", response);
                ProjectUtils.showLong(mContext, response);
            }

            @Override
            public void onException(Exception eSDK) {
                eSDK.printStackTrace();
                ProjectUtils.showLog(TAG, "" + eSDK.getMessage());
            }
        }, mContext);

    }

    /**
     * Builds the Doku basket as a JSON array holding one item named after the student, with
     * quantity 1 and amount and subtotal both equal to the current total.
     */
    private String getDataBasket() {
        JSONArray dataBasketArray = new JSONArray();
        JSONObject basketObj = new JSONObject();
        try {
            basketObj.put("name", sharedPrefrenceManager.getUserFirstNameFromKey() + " " + sharedPrefrenceManager.getUserLastNameFromKey());
            basketObj.put("amount", getTXN_AMOUNT());
            basketObj.put("quantity", "1");
            basketObj.put("subtotal", getTXN_AMOUNT());
            // for more items can used loop
        } catch (JSONException e) {
            e.printStackTrace();
            ProjectUtils.showLog(TAG, "" + e.getMessage());
        }
        dataBasketArray.put(basketObj);

        return dataBasketArray.toString();
    }

    /**
     * Builds the Doku cart. Words is the SHA1 of Amount, MerchantCode, SharedKey, TransIdMerchant,
     * PurchaseCurrency and Imei joined in that order. The same formatted Amount string goes into
     * both the hash and the cart, and changing the order or the format of any part changes the
     * hash.
     */
    private PaymentItems InputCard(String DOKU_MERCHANT_CODE, String DOKU_SHARED_KEY) {
        String SessionID;

        String MerchantCode = "";
        String PurchaseCurrency = "360";            //IDR

        // The device identifier is used both as the cart's Imei and inside the hashed string.
        String strdeviceIdentifier = ProjectUtils.getDeviceId(mContext);

        String WordAmount = getTXN_AMOUNT();
        String Basket = getDataBasket();
        String Amount = DokuAppUtils.generateMoneyFormat(WordAmount);
        String SharedKey = DOKU_SHARED_KEY;
        String Imei = strdeviceIdentifier;
        // The order id doubles as the merchant transaction id, tying the Doku payment to
        // paymentID.
        String TransIdMerchant = "" + getORDER_ID();

        MerchantCode = DOKU_MERCHANT_CODE;
        // A fresh session id is generated for each cart.
        SessionID = String.valueOf(DokuAppUtils.nDigitRandomNo(9));
        String pwd = Amount + MerchantCode + SharedKey + TransIdMerchant + PurchaseCurrency + Imei;
        String Words = DokuAppUtils.SHA1(pwd);


        PaymentItems cart = new PaymentItems();
        cart.setDataAmount(Amount);
        cart.setDataBasket(Basket);
        cart.setDataCurrency(PurchaseCurrency);
        cart.setDataWords(Words);
        cart.setDataMerchantChain("NA");
        cart.setDataSessionID(SessionID);
        cart.setDataTransactionID(TransIdMerchant);
        cart.setDataMerchantCode(MerchantCode);
        cart.setDataImei(Imei);
        cart.setMobilePhone(sharedPrefrenceManager.getContact1FromKey());


        cart.setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi0EQc7o+d8wWfI3VV7IyblCo1xZU6Ks501Seba/NlqtCq9IomFXYnuFAJ0EgM51Q/qWOT0C72/sDuPHAX8irjullW3GNMmUY8nO/7PU85xgrzMjbODe+jieM5Kd4nuTZ1LW89DspQEofoaG0cuDFk1oZJnibvX63jLQYTpzsB250LGYPaSnNNXosJv9AsY29Rak6/ZxujTa99C7eNmg3iCA7yFtY7YDZPDY+Hs+ciJ6YNrDNHQNAkWnaAHsHDySC5eTRi5YO5yEP2kunHRsS0lqxiTySF9olBFitcLrMyin+XT4bj/PexTJ+jnCFkXintNt1R5D7W4KEquvMNe3HdQIDAQAB");
        // Production or test mode follows Flags.ENABLE_DOKU_PRODUCTION, which is separate from the
        // Paytm flag.
        cart.isProduction(Flags.ENABLE_DOKU_PRODUCTION);
        return cart;
    }


    /**
     * Starts the Paytm SDK with the parameters the checksum was generated for, plus CHECKSUMHASH.
     * Production or staging follows the same flag that chose env, so the service matches the
     * checksum's environment. Results come back through the PaytmPaymentTransactionCallback
     * methods on this fragment.
     */
    public void initiatePayTMTransaction() {
        Map<String, String> paramMap = new HashMap<String, String>();

        PaytmPGService service = null;

        if (Flags.ENABLE_PAYTM_PRODUCTION) {
            service = PaytmPGService.getProductionService();
        } else {
            service = PaytmPGService.getStagingService();
        }

        //these params are already included in checksum hash generation

        paramMap.put("MID", getMID());
        paramMap.put("ORDER_ID", getORDER_ID());
        paramMap.put("CUST_ID", getCUST_ID());
        paramMap.put("INDUSTRY_TYPE_ID", getINDUSTRY_TYPE_ID());
        paramMap.put("CHANNEL_ID", getCHANNEL_ID());
        paramMap.put("TXN_AMOUNT", getTXN_AMOUNT());
        paramMap.put("WEBSITE", getWEBSITE());
        paramMap.put("CALLBACK_URL", getCALLBACK_URL());
        paramMap.put("CHECKSUMHASH", CHECKSUMHASH);

        // PaytmOrder takes a HashMap, so the map built above is cast back to its concrete type.
        PaytmOrder order = new PaytmOrder((HashMap<String, String>) paramMap);

        service.initialize(order, null);

        // The host activity context starts the SDK, and this fragment receives its callbacks.
        service.startPaymentTransaction(mContext, true, false, FeeHeadFragment.this);
    }


    /**
     * Returns the merchant id loaded by the "paymentGateway" reply.
     */
    public String getMID() {
        return mid;
    }

    /**
     * A fixed prefix followed by paymentID; paymentID 345 gives the prefix followed by 345. Before
     * a payment id arrives, the suffix is 0.
     */
    public String getORDER_ID() {
        return "NorthwindOrder" + paymentID;
    }

    /**
     * Builds code_first_last_email_android from the stored profile and turns spaces into
     * underscores. A result longer than 64 characters is cut to its first 60; for example, a
     * 70-character id becomes 60 characters, while a 64-character id stays whole.
     */
    public String getCUST_ID() {
        String emailId = ProjectUtils.getCorrectedString(sharedPrefrenceManager.getUserCodeFromKey())
                + "_" +
                ProjectUtils.getCorrectedString(sharedPrefrenceManager.getUserFirstNameFromKey())
                + "_" +
                ProjectUtils.getCorrectedString(sharedPrefrenceManager.getUserLastNameFromKey())
                + "_" +
                ProjectUtils.getCorrectedString(sharedPrefrenceManager.getUserEmailFromKey()) + "_android";
        String emailId2 = emailId.replace(" ", "_");
        if (emailId2.length() > 64) {
            emailId2 = emailId2.substring(0, 60);
        }
        return emailId2;
    }

    /**
     * A fixed prefix followed by the stored user id, used as the TechProcess consumer id.
     */
    public String getCONSUMER_Id() {
        return "NorthwindConsumer" + sharedPrefrenceManager.getUserIDFromKey();
    }

    public String getCHANNEL_ID() {
        return channelID;
    }

    /**
     * String.valueOf on a double always carries a decimal part, so a total of 1250 is sent as
     * "1250.0". The same string is used for Paytm, TechProcess and Doku.
     */
    public String getTXN_AMOUNT() {
        return String.valueOf(totalPayableAmount);
    }

    public String getWEBSITE() {
        return website;
    }

    public String getINDUSTRY_TYPE_ID() {
        return industryType;
    }

    /**
     * The order id is appended to the configured callback base, so each transaction gets its own
     * callback address.
     */
    public String getCALLBACK_URL() {
        return callbackURL + getORDER_ID();
    }

    /**
     * Only a RESPCODE of "01" leads on to the transaction-id update. Any other code logs the
     * failure event and shows the gateway's message.
     */
    @Override

    public void onTransactionResponse(Bundle bundle) {

        String responseCode = bundle.getString("RESPCODE");
        String responseMessage = bundle.getString("RESPMSG");

        if (responseCode.equals("01")) {
            firebaseEventLog("PMNT_FEE_HEAD_PAYTM_SUCCESS_AT_PG");
            TXNID = bundle.getString("TXNID");
            populateTransactionIdUpdate(TXNID);
        } else {
            firebaseEventLog("PMNT_FEE_HEAD_PAYTM_FAIL_AT_PG");
            ProjectUtils.showLong(mContext, responseMessage);
        }
    }

    /**
     * The Paytm error callbacks below only show a toast, and the progress dialog is not touched.
     */
    @Override
    public void someUIErrorOccurred(String s) {
        Toast.makeText(mContext, "UI Error " + s, Toast.LENGTH_LONG).show();

    }

    @Override
    public void networkNotAvailable() {
        Toast.makeText(mContext, "Network connection error: Check your internet connectivity", Toast.LENGTH_LONG).show();

    }

    @Override
    public void clientAuthenticationFailed(String s) {
        Toast.makeText(mContext, "Authentication failed: Server error " + s, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {
        Toast.makeText(mContext, "Unable to load webpage " + s, Toast.LENGTH_LONG).show();

    }

    /**
     * Both cancel callbacks show the same toast and log the same cancel event.
     */
    @Override
    public void onBackPressedCancelTransaction() {
        Toast.makeText(mContext, "Transaction cancelled", Toast.LENGTH_LONG).show();
        firebaseEventLog("PMNT_FEE_HEAD_PAYTM_CANCEL_AT_PG");
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        Toast.makeText(mContext, "Transaction cancelled", Toast.LENGTH_LONG).show();
        firebaseEventLog("PMNT_FEE_HEAD_PAYTM_CANCEL_AT_PG");
    }

    /*TechProcess*/

    private void creatingCheckOutObjects(TechProcess_Dto techProcess_Dto) {
        // Builds the TechProcess checkout from the DTO. The order id serves as both the
        // transaction identifier and the reference, the cart has one item holding the product id
        // and the full amount, and the consumer mobile and account numbers are sent empty.
        Checkout checkout = new Checkout();
        checkout.setMerchantIdentifier(techProcess_Dto.getMerchantIdentifier());
        checkout.setTransactionIdentifier(techProcess_Dto.getOrderId());
        checkout.setTransactionReference(techProcess_Dto.getOrderId());
        checkout.setTransactionType(techProcess_Dto.getTransactionType());
        checkout.setTransactionSubType(techProcess_Dto.getTransactionSubType());
        checkout.setTransactionCurrency(techProcess_Dto.getCurrencyType());

        checkout.addCartItem(techProcess_Dto.getProductId(), techProcess_Dto.getAmount(), "0.0", "0.0", "", "", "", "https://www.northwind.example/");
        checkout.setTransactionAmount(techProcess_Dto.getAmount());
        checkout.setTransactionDateTime(ProjectUtils.getCurrentDate());
        checkout.setConsumerIdentifier(techProcess_Dto.getConsumerId());
        checkout.setConsumerEmailID(techProcess_Dto.getConsumerEmailid());
        checkout.setConsumerMobileNumber("");
        checkout.setConsumerAccountNo("");
        callingPaymentActivity(checkout, techProcess_Dto);
    }

    /**
     * Launches the TechProcess payment screen with the checkout, public key and payment mode. The
     * fragment's startActivityForResult routes the result back to onActivityResult here with
     * request code 7281.
     */
    private void callingPaymentActivity(Checkout checkout, TechProcess_Dto techProcess_Dto) {
        Intent authorizationIntent = PaymentModesActivity.Factory.getAuthorizationIntent(getActivity(), true);
        authorizationIntent.putExtra("checkoutData", checkout);
        authorizationIntent.putExtra("paynimo.payment.publicKey", techProcess_Dto.getPublicKey());
        authorizationIntent.putExtra("paynimo.payment.requestedPaymentMode", techProcess_Dto.getPaymentType());
        PaymentModesActivity.Settings settingData = new PaymentModesActivity.Settings();
        authorizationIntent.putExtra("settingData", settingData);
        startActivityForResult(authorizationIntent, 7281);
    }

    /**
     * Handles the TechProcess result for request code 7281. With RESULT_OK, a PREAUTH/RESERVE
     * transaction only logs its status. Any other type proceeds to the transaction-id update only
     * when its status code is "0300". Result code -2 reports the error description, and
     * RESULT_CANCELED reports an abort.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7281) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        // Any exception while reading the nested response payload is only printed,
                        // so the user sees no message on that path.
                        Checkout checkoutResponseData = (Checkout) data.getSerializableExtra("checkoutData");
                        ProjectUtils.showLog(TAG, checkoutResponseData.getMerchantResponsePayload().toString());
                        String transactionType = checkoutResponseData.getMerchantRequestPayload().getTransaction().getType();
                        String transactionSubType = checkoutResponseData.getMerchantRequestPayload().getTransaction().getSubType();
                        if (transactionType != null && transactionType.equalsIgnoreCase("PREAUTH") && transactionSubType != null && transactionSubType.equalsIgnoreCase("RESERVE")) {
                            String preAuthStatusCode = checkoutResponseData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode();
                            if (preAuthStatusCode.equalsIgnoreCase("0200")) {
                                String siTransactionStatus = checkoutResponseData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode();
                                if (siTransactionStatus.equalsIgnoreCase("")) {
                                    Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated");
                                }
                            } else {
                                Log.v("TRANSACTION STATUS=>", "FAILURE");
                                ProjectUtils.showLong(mContext, "Transaction Status - Failure");
                            }
                        } else {
                            if (checkoutResponseData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {
                                String transactionID = checkoutResponseData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier();
                                firebaseEventLog("PMNT_FEE_HEAD_TP_SUCCESS_AT_PG");
                                populateTransactionIdUpdate(transactionID);
                            } else {
                                firebaseEventLog("PMNT_FEE_HEAD_TP_FAIL_AT_PG");
                                ProjectUtils.showLong(mContext, "Transaction Status - Failure");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == -2) {
                firebaseEventLog("PMNT_FEE_HEAD_TP_FAIL_AT_PG");
                // The failure message appears only when both error extras are present; the failure
                // event is logged either way.
                if (data.hasExtra("error_code") && data.hasExtra("error_description")) {
                    String errorDescription = data.getStringExtra("error_description");
                    ProjectUtils.showLong(mContext, "Your transaction failed! " + errorDescription);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                firebaseEventLog("PMNT_FEE_HEAD_TP_CANCEL_AT_PG");
                ProjectUtils.showLong(mContext, "Transaction Aborted by User");
            }
        }
    }

    /**
     * Callback that hands back the fee object after an edit or a toggle. It is the same instance
     * held in dueFeeList, possibly with partAmount and remainBalance added or removed.
     */
    public interface NewJSon {
        void getNewJSON(JSONObject feeHeadDues);
    }

    /**
     * Logs an analytics event; every event carries the student's id under "StudentId".
     */
    private void firebaseEventLog(String key) {
        Bundle bundle = new Bundle();
        bundle.putInt("StudentId", sharedPrefrenceManager.getUserIDFromKey());
        firebaseAnalytics.logEvent(key, bundle);
    }

    /**
     * Logs the gateway-specific event for paying with select-all on. Doku has no event here.
     */
    private void allSelected() {
        if (Flags.paymentGateway == PaymentGateway.PAYTM) {
            firebaseEventLog("PMNT_FEE_HEAD_PAYTM_ALL_SELECTED");
        } else if (Flags.paymentGateway == PaymentGateway.TECHPROCESS) {
            firebaseEventLog("PMNT_FEE_HEAD_TP_ALL_SELECTED");
        }
    }

    /**
     * Counterpart of allSelected for when select-all is off; it also logs nothing for Doku.
     */
    private void allNotSelected() {
        if (Flags.paymentGateway == PaymentGateway.PAYTM) {
            firebaseEventLog("PMNT_FEE_HEAD_PAYTM_ALL_NOT_SELECTED");
        } else if (Flags.paymentGateway == PaymentGateway.TECHPROCESS) {
            firebaseEventLog("PMNT_FEE_HEAD_TP_ALL_NOT_SELECTED");
        }
    }
}
