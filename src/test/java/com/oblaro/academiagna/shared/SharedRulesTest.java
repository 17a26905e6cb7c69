/*
 * Checks, under Robolectric, the app-wide helpers that the screens rely on: date and time
 * formatting from stored patterns, translated labels, currency symbols by code and by stored id,
 * event status with the all-day correction, and the progress dialog of BaseActivity. setUp gives
 * every test a context and a preference manager over the same application, so values stored
 * through prefs are what the helpers read back.
 */
package com.oblaro.academiagna.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.oblaro.academiagna.Manager.SharedPrefrenceManager;
import com.oblaro.academiagna.Manager.TranslationManager;
import com.oblaro.academiagna.Modules.Dashboard.Models.CurrencyDto;
import com.oblaro.academiagna.Modules.Login.TranslationKeys;
import com.oblaro.academiagna.SqliteDB.DbHelper;
import com.oblaro.academiagna.Utils.BaseActivity;
import com.oblaro.academiagna.Utils.ProjectUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** The rules of the shared classes that the screens' jobs depend on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {
    private android.content.Context context;
    private SharedPrefrenceManager prefs;

    @Before
    public void setUp() {
        // Robolectric builds a fresh application for every test, so preferences start empty; the
        // default-value assertions at the start of the date and translation tests rely on that.
        context = RuntimeEnvironment.getApplication();
        prefs = new SharedPrefrenceManager(context);
    }

    /**
     * Builds an exact local time in milliseconds. clear() drops the current seconds and
     * milliseconds, and month is 1-based here, so at(2026, 3, 5, 14, 7) is 5 March 2026 at
     * 14:07:00.000.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void datesAndTimesFollowTheStoredFormatElseTheDefault() {
        long time = at(2026, 3, 5, 14, 7);
        // With nothing stored, the defaults apply: day-month-year with dashes, and a 12-hour clock
        // with AM/PM, so 14:07 shows as 02:07 PM.
        assertEquals("05-03-2026", ProjectUtils.getAcademiaFormatLongDate(time, context));
        assertEquals("02:07 PM", ProjectUtils.getAcademiaFormatLongTime(time, context));

        prefs.setDateFormatInSP("dd/MM/yyyy");
        prefs.setTimeFormatInSP("HH:mm");
        assertEquals("05/03/2026", ProjectUtils.getAcademiaFormatLongDate(time, context));
        assertEquals("14:07", ProjectUtils.getAcademiaFormatLongTime(time, context));

        // 'q' is not a date pattern letter, so this stored format cannot be used. The expected
        // date falls back to the default, not to the dd/MM/yyyy stored before it.
        prefs.setDateFormatInSP("dd-qq");
        assertEquals("05-03-2026", ProjectUtils.getAcademiaFormatLongDate(time, context));
    }

    @Test
    public void translationTakesCustomerTextThenDefaultThenBuiltIn() {
        // Before any list is stored, each field holds its built-in English text.
        assertEquals("Fees", new TranslationManager(context).FEES_KEY);
        prefs.setTranslationKeyList("translation_keys", new ArrayList<>(Arrays.asList(
                new TranslationKeys(1, "FEES", "Fees", "School Fees"),
                new TranslationKeys(2, "EVENT", "Event", ""),
                new TranslationKeys(3, "CIRCULAR", "", "null"))));
        // The instance is made after storing, because the expected texts are read from its fields.
        TranslationManager translations = new TranslationManager(context);
        assertEquals("School Fees", translations.FEES_KEY);
        // An empty customer text falls through to the default text.
        assertEquals("Event", translations.EVENT_KEY);
        // The default is empty and the customer text "null" counts as none, so the built-in text
        // is used.
        assertEquals("Circular", translations.CIRCULAR_KEY);
        // A key missing from the list keeps its built-in text.
        assertEquals("Receipt", translations.RECEIPT_KEY);
    }

    @Test
    public void currencySymbolsComeFromTheStoredTableElseTheCode() {
        // By code: a known code gives its symbol, and case is ignored (usd gives $). An unknown
        // code comes back unchanged, and an empty code stays empty.
        assertEquals("₹", ProjectUtils.Utils.getCurrencySymbol("INR"));
        assertEquals("Rp", ProjectUtils.Utils.getCurrencySymbol("IDR"));
        assertEquals("$", ProjectUtils.Utils.getCurrencySymbol("usd"));
        assertEquals("XYZ", ProjectUtils.Utils.getCurrencySymbol("XYZ"));
        assertEquals("", ProjectUtils.Utils.getCurrencySymbol(""));

        DbHelper db = new DbHelper(context);
        db.insertAllCurrency(new ArrayList<>(Arrays.asList(new CurrencyDto("9", "USD", "$"))));
        // The second insert replaces the first rather than adding to it, so only its two rows
        // remain and id 9 is gone.
        db.insertAllCurrency(new ArrayList<>(Arrays.asList(
                new CurrencyDto("1", "INR", "Rs."), new CurrencyDto("2", "IDR", ""))));
        ArrayList<CurrencyDto> stored = db.getAllCurrency();
        assertEquals(2, stored.size());
        // By id against the stored list: a stored symbol is used as it is. An empty stored symbol
        // falls back to the code's symbol (IDR gives Rp), and an id not in the list gives an empty
        // string.
        assertEquals("Rs.", ProjectUtils.getCurrencySymbol("1", stored));
        assertEquals("Rp", ProjectUtils.getCurrencySymbol("2", stored));
        assertEquals("", ProjectUtils.getCurrencySymbol("9", stored));
    }

    @Test
    public void eventStatusAtItsEdges() throws Exception {
        long now = System.currentTimeMillis();
        long hour = 3_600_000L;
        // These cases show the codes: 0 is running, 1 has ended, 2 has not started. The one-second
        // margins keep the results stable while the clock moves during the test.
        assertEquals(0, ProjectUtils.getEventStatus(now - hour, now + hour));
        assertEquals(0, ProjectUtils.getEventStatus(now - 10, now + hour));
        assertEquals(1, ProjectUtils.getEventStatus(now - hour, now - 1000));
        assertEquals(2, ProjectUtils.getEventStatus(now + 1000, now + hour));

        // A complete-day event counts as ongoing all day, even when its times are already past.
        Calendar calendar = Calendar.getInstance();
        // Midnight today, built with at(), which takes the month 1-based.
        long today = at(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0);
        JSONArray events = new JSONArray()
                .put(new JSONObject().put("isCompleteDay", true).put("start_long", today + 60_000).put("end_long", today + 120_000))
                .put(new JSONObject().put("isCompleteDay", false).put("start_long", today + 60_000).put("end_long", today + 120_000));
        // Only the entry flagged isCompleteDay has its start moved to midnight. The other entry
        // keeps its times, as the check on its end shows.
        JSONArray corrected = ProjectUtils.correctEventArray(events);
        JSONObject allDay = corrected.getJSONObject(0);
        assertEquals(today, allDay.getLong("start_long"));
        assertEquals(0, ProjectUtils.getEventStatus(allDay.getLong("start_long"), allDay.getLong("end_long")));
        assertEquals(today + 120_000, corrected.getJSONObject(1).getLong("end_long"));
    }

    @Test
    public void progressDialogWorksOnAPlainInstanceGivenAContext() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // BaseActivity is created with new and never started. The activity passed to
        // showProgressDialog supplies the context.
        BaseActivity helper = new BaseActivity();
        helper.showProgressDialog(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A second show while the dialog is up reuses that dialog instead of creating another.
        helper.showProgressDialog(screen);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        helper.hideProgressDialog();
        assertFalse(dialog.isShowing());
    }
}
