package com.oblaro.academiagna.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

/**
 * Helpers for the Doku payment request: its amount format, session number and words hash.
 */
public class DokuAppUtils {

    /* Amount with two decimals, e.g. "1500.0" -> "1500.00" */
    public static String generateMoneyFormat(String amount) {
        return String.format(Locale.US, "%.2f", Double.parseDouble(amount));
    }

    /* A random number of n digits (n up to 9) */
    public static int nDigitRandomNo(int n) {
        int min = (int) Math.pow(10, n - 1);
        return min + new Random().nextInt(9 * min);
    }

    /* Lower-case hex SHA-1 of the text */
    public static String SHA1(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
