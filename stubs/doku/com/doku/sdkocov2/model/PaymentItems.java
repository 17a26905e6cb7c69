/*
 * Keeps each cart value given to a setter in a field; the shown DirectSDK.setCart_details ignores
 * the whole object.
 */
package com.doku.sdkocov2.model;

/**
 * Stand-in for the Doku payment SDK's cart details (the SDK itself cannot be had here).
 */
public class PaymentItems {

    String dataAmount, dataBasket, dataCurrency, dataWords, dataMerchantChain, dataSessionID,
            dataTransactionID, dataMerchantCode, dataImei, mobilePhone, publicKey;
    boolean production;

    public void setDataAmount(String dataAmount) {
        this.dataAmount = dataAmount;
    }

    public void setDataBasket(String dataBasket) {
        this.dataBasket = dataBasket;
    }

    public void setDataCurrency(String dataCurrency) {
        this.dataCurrency = dataCurrency;
    }

    public void setDataWords(String dataWords) {
        this.dataWords = dataWords;
    }

    public void setDataMerchantChain(String dataMerchantChain) {
        this.dataMerchantChain = dataMerchantChain;
    }

    public void setDataSessionID(String dataSessionID) {
        this.dataSessionID = dataSessionID;
    }

    public void setDataTransactionID(String dataTransactionID) {
        this.dataTransactionID = dataTransactionID;
    }

    public void setDataMerchantCode(String dataMerchantCode) {
        this.dataMerchantCode = dataMerchantCode;
    }

    public void setDataImei(String dataImei) {
        this.dataImei = dataImei;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void isProduction(boolean production) {
        this.production = production;
    }
}
