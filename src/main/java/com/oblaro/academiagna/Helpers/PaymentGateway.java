/*
 * Three constants, PAYTM, TECHPROCESS and DOKU, with no fields or behaviour.
 */
package com.oblaro.academiagna.Helpers;

public enum PaymentGateway {
    PAYTM, TECHPROCESS, DOKU
}
