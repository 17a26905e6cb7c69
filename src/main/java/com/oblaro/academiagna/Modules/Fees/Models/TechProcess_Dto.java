/*
 * Mutable holder of the TechProcess checkout values, all kept as strings, including the amount.
 * Each field is null until its setter runs and is stored as given. Fields have package access, so
 * classes in this package can read or write them without the accessors.
 */
package com.oblaro.academiagna.Modules.Fees.Models;

/**
 * The TechProcess gateway settings and the order that FeeHeadFragment puts in the checkout.
 */
public class TechProcess_Dto {
    /**
     * One declaration covers all twelve fields; each has a setter, and all but
     * consumerMobileNumber have a getter.
     */
    String merchantIdentifier, orderId, transactionType, transactionSubType, currencyType, productId,
            amount, consumerId, consumerEmailid, consumerMobileNumber, publicKey, paymentType;

    public String getMerchantIdentifier() {
        return merchantIdentifier;
    }

    public void setMerchantIdentifier(String merchantIdentifier) {
        this.merchantIdentifier = merchantIdentifier;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionSubType() {
        return transactionSubType;
    }

    public void setTransactionSubType(String transactionSubType) {
        this.transactionSubType = transactionSubType;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * The amount is text, so whoever fills it decides its format, for example "1500.00" or "1500";
     * nothing here parses or rounds it.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public String getConsumerEmailid() {
        return consumerEmailid;
    }

    public void setConsumerEmailid(String consumerEmailid) {
        this.consumerEmailid = consumerEmailid;
    }

    /**
     * With no getter, code outside this package can set the mobile number but cannot read it back.
     */
    public void setConsumerMobileNumber(String consumerMobileNumber) {
        this.consumerMobileNumber = consumerMobileNumber;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
}
