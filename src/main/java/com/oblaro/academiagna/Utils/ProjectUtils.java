package com.oblaro.academiagna.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.doku.sdkocov2.model.LayoutItems;
import com.oblaro.academiagna.Manager.SharedPrefrenceManager;
import com.oblaro.academiagna.Modules.Dashboard.Models.CurrencyDto;
import com.oblaro.academiagna.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

public class ProjectUtils {
    private static final String DEFAULT_DATE_FORMAT = "dd-MM-yyyy";
    private static final String DEFAULT_TIME_FORMAT = "hh:mm a";
    private static final String[] LETTER_COLORS = {"#E53935", "#D81B60", "#8E24AA", "#5E35B1",
            "#3949AB", "#1E88E5", "#039BE5", "#00ACC1", "#00897B", "#43A047", "#7CB342", "#C0CA33",
            "#FDD835"};

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /** "" for null and for the "null" that optString gives for a JSON null. */
    public static String getCorrectedString(String value) {
        if (value == null || value.equalsIgnoreCase("null")) {
            return "";
        }
        return value;
    }

    /** The date of a millisecond time in the academy's date format stored at sign-in. */
    public static String getAcademiaFormatLongDate(long time, Context context) {
        String format = new SharedPrefrenceManager(context).getDateFormatFromKey();
        return formatTime(time, format, DEFAULT_DATE_FORMAT);
    }

    /** The time of day of a millisecond time in the academy's time format stored at sign-in. */
    public static String getAcademiaFormatLongTime(long time, Context context) {
        String format = new SharedPrefrenceManager(context).getTimeFormatFromKey();
        return formatTime(time, format, DEFAULT_TIME_FORMAT);
    }

    private static String formatTime(long time, String format, String defaultFormat) {
        if (!TextUtils.isEmpty(format)) {
            try {
                return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date(time));
            } catch (IllegalArgumentException e) {
                showLog("ProjectUtils", "Bad format " + format);
            }
        }
        return new SimpleDateFormat(defaultFormat, Locale.ENGLISH).format(new Date(time));
    }

    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener okListener, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setCancelable(cancelable)
                .show();
    }

    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener okListener,
                                  DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .setCancelable(cancelable)
                .show();
    }

    /** true when all permissions are held; otherwise asks for them with requestCode. */
    public static boolean hasPermissionInManifest(Activity activity, int requestCode, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public static boolean hasAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** The plain text of an HTML text, without leading or trailing blank space. */
    public static String getHtmlToString(String html) {
        return HtmlCompat.fromHtml(getCorrectedString(html), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /** 0 ongoing (start <= now <= end), 1 past (ended before now), 2 upcoming (starts after now). */
    public static int getEventStatus(long start, long end) {
        long now = System.currentTimeMillis();
        if (end < now) {
            return 1;
        }
        if (start > now) {
            return 2;
        }
        return 0;
    }

    /**
     * A complete-day event lasts from the start of its first day to the end of its last day, so
     * its start_long and end_long are widened to those bounds. Other entries are kept as they are.
     */
    public static JSONArray correctEventArray(JSONArray events) {
        JSONArray corrected = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            Object entry = events.opt(i);
            if (entry instanceof JSONObject && ((JSONObject) entry).optBoolean("isCompleteDay")) {
                JSONObject event = (JSONObject) entry;
                try {
                    event.put("start_long", dayBound(event.optLong("start_long"), false));
                    event.put("end_long", dayBound(event.optLong("end_long"), true));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            corrected.put(entry);
        }
        return corrected;
    }

    private static long dayBound(long time, boolean endOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, endOfDay ? 23 : 0);
        calendar.set(Calendar.MINUTE, endOfDay ? 59 : 0);
        calendar.set(Calendar.SECOND, endOfDay ? 59 : 0);
        calendar.set(Calendar.MILLISECOND, endOfDay ? 999 : 0);
        return calendar.getTimeInMillis();
    }

    /** The symbol of the stored currency with this id (from its code when none is stored), else "". */
    public static String getCurrencySymbol(String currencyId, ArrayList<CurrencyDto> currencies) {
        for (CurrencyDto currency : currencies) {
            if (currency.getId().equalsIgnoreCase(currencyId)) {
                String symbol = getCorrectedString(currency.getCurrencySymbol());
                return symbol.isEmpty() ? Utils.getCurrencySymbol(currency.getCurrencyCode()) : symbol;
            }
        }
        return "";
    }

    /** The icon drawable for a file name, by its extension. */
    public static int showDocIcon(String fileName) {
        String name = getCorrectedString(fileName).toLowerCase(Locale.ROOT);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "pdf":
                return R.drawable.ic_doc_pdf;
            case "doc":
            case "docx":
            case "txt":
                return R.drawable.ic_doc_text;
            case "xls":
            case "xlsx":
            case "csv":
                return R.drawable.ic_doc_sheet;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
                return R.drawable.ic_doc_image;
            default:
                return R.drawable.ic_doc_other;
        }
    }

    /** A colour ("#RRGGBB") for a name's letter; the same letter always gets the same colour. */
    public static String colorForCharacter(String letter) {
        if (TextUtils.isEmpty(letter) || !Character.isLetter(letter.charAt(0))) {
            return "#757575";
        }
        int index = Character.toUpperCase(letter.charAt(0)) % LETTER_COLORS.length;
        return LETTER_COLORS[index];
    }

    /** The look of the Doku payment page. */
    public static LayoutItems setLayout(Context context) {
        return new LayoutItems();
    }

    /** Disables the view for a second, so a double tap acts once. */
    public static void preventTwoClick(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }

    public static void hideKeyboard2(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getDeviceId(Context context) {
        return getCorrectedString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** Today as dd-MM-yyyy. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
    }

    public static class Utils {
        /** The symbol of an ISO currency code, e.g. "INR" gives "₹"; an unknown code is returned as it is. */
        public static String getCurrencySymbol(String currencyCode) {
            try {
                Currency currency = Currency.getInstance(currencyCode.trim().toUpperCase(Locale.ROOT));
                String symbol = currency.getSymbol(Locale.getDefault());
                if (!symbol.equals(currency.getCurrencyCode())) {
                    return symbol;
                }
                // No local symbol: take the one used where the currency is at home.
                for (Locale locale : Locale.getAvailableLocales()) {
                    if (locale.getCountry().length() == 2
                            && currency.equals(currencyOf(locale))
                            && !currency.getSymbol(locale).equals(currency.getCurrencyCode())) {
                        return currency.getSymbol(locale);
                    }
                }
                return symbol;
            } catch (IllegalArgumentException | NullPointerException e) {
                return getCorrectedString(currencyCode);
            }
        }

        private static Currency currencyOf(Locale locale) {
            try {
                return Currency.getInstance(locale);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
