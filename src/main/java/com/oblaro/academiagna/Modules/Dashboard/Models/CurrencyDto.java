package com.oblaro.academiagna.Modules.Dashboard.Models;

/** An active currency: its id (as the fee records carry it), ISO code and symbol. */
public class CurrencyDto {
    private final String id;
    private final String currencyCode;
    private final String currencySymbol;

    public CurrencyDto(String id, String currencyCode, String currencySymbol) {
        this.id = id;
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
    }

    public String getId() {
        return id;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }
}
