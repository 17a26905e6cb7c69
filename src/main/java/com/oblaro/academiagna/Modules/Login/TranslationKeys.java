/*
 * Holds one translation entry: its numeric id, key name, default text and customer-defined text.
 * All four are set once in the constructor and only read afterwards.
 */
package com.oblaro.academiagna.Modules.Login;

/** One entry of the server's mobile translation list. */
public class TranslationKeys {
    private final int id;
    private final String keyName;
    private final String defaultValue;
    private final String customerDefineValue;

    /**
     * Stores the values exactly as given; a null string stays null.
     */
    public TranslationKeys(int id, String keyName, String defaultValue, String customerDefineValue) {
        this.id = id;
        this.keyName = keyName;
        this.defaultValue = defaultValue;
        this.customerDefineValue = customerDefineValue;
    }

    public int getId() {
        return id;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getCustomerDefineValue() {
        return customerDefineValue;
    }
}
