package com.paynimo.android.payment.model;

import java.io.Serializable;

/**
 * Stand-in for the Paynimo (TechProcess) payment SDK's checkout (the SDK itself cannot be had
 * here): the request the app fills in and the response fields the app reads; the stand-in's
 * payment activity, which takes no money, leaves the response empty.
 */
public class Checkout implements Serializable {

    private final MerchantRequestPayload merchantRequestPayload = new MerchantRequestPayload();
    private final MerchantResponsePayload merchantResponsePayload = new MerchantResponsePayload();

    public void setMerchantIdentifier(String merchantIdentifier) {
        merchantRequestPayload.merchantIdentifier = merchantIdentifier;
    }

    public void setTransactionIdentifier(String identifier) {
        merchantRequestPayload.transaction.identifier = identifier;
    }

    public void setTransactionReference(String reference) {
        merchantRequestPayload.transaction.reference = reference;
    }

    public void setTransactionType(String type) {
        merchantRequestPayload.transaction.type = type;
    }

    public void setTransactionSubType(String subType) {
        merchantRequestPayload.transaction.subType = subType;
    }

    public void setTransactionCurrency(String currency) {
        merchantRequestPayload.transaction.currency = currency;
    }

    public void setTransactionAmount(String amount) {
        merchantRequestPayload.transaction.amount = amount;
    }

    public void setTransactionDateTime(String dateTime) {
        merchantRequestPayload.transaction.dateTime = dateTime;
    }

    public void addCartItem(String productIdentifier, String amount, String surchargeOrDiscountAmount,
                            String skuAmount, String description, String providerIdentifier,
                            String commissionAmount, String reference) {
        merchantRequestPayload.cartItems.add(productIdentifier + ":" + amount);
    }

    public void setConsumerIdentifier(String identifier) {
        merchantRequestPayload.consumerIdentifier = identifier;
    }

    public void setConsumerEmailID(String emailID) {
        merchantRequestPayload.consumerEmailID = emailID;
    }

    public void setConsumerMobileNumber(String mobileNumber) {
        merchantRequestPayload.consumerMobileNumber = mobileNumber;
    }

    public void setConsumerAccountNo(String accountNo) {
        merchantRequestPayload.consumerAccountNo = accountNo;
    }

    public MerchantRequestPayload getMerchantRequestPayload() {
        return merchantRequestPayload;
    }

    public MerchantResponsePayload getMerchantResponsePayload() {
        return merchantResponsePayload;
    }

    public static class MerchantRequestPayload implements Serializable {
        String merchantIdentifier, consumerIdentifier, consumerEmailID, consumerMobileNumber, consumerAccountNo;
        final java.util.ArrayList<String> cartItems = new java.util.ArrayList<>();
        final Transaction transaction = new Transaction();

        public Transaction getTransaction() {
            return transaction;
        }
    }

    public static class Transaction implements Serializable {
        String identifier, reference, type, subType, currency, amount, dateTime;

        public String getType() {
            return type;
        }

        public String getSubType() {
            return subType;
        }
    }

    public static class MerchantResponsePayload implements Serializable {
        final PaymentMethod paymentMethod = new PaymentMethod();

        public PaymentMethod getPaymentMethod() {
            return paymentMethod;
        }

        @Override
        public String toString() {
            PaymentTransaction t = paymentMethod.paymentTransaction;
            return "MerchantResponsePayload{statusCode=" + t.statusCode + ", identifier=" + t.identifier + "}";
        }
    }

    public static class PaymentMethod implements Serializable {
        final PaymentTransaction paymentTransaction = new PaymentTransaction();

        public PaymentTransaction getPaymentTransaction() {
            return paymentTransaction;
        }
    }

    public static class PaymentTransaction implements Serializable {
        /**
         * Start as empty strings and nothing in this stub assigns them, so getStatusCode and
         * getIdentifier return "" rather than null or a payment result.
         */
        String statusCode = "", identifier = "";
        final Instruction instruction = new Instruction();

        public String getStatusCode() {
            return statusCode;
        }

        public String getIdentifier() {
            return identifier;
        }

        public Instruction getInstruction() {
            return instruction;
        }
    }

    public static class Instruction implements Serializable {
        String statusCode = "";

        public String getStatusCode() {
            return statusCode;
        }
    }
}
