package com.oblaro.academiagna.Helpers;

/** Currency codes a payment gateway takes. */
public enum PaymentCurrencyType {
    INR, IDR
}
