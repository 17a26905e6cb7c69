package com.oblaro.academiagna.fees;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oblaro.academiagna.ErpStandIn;
import com.oblaro.academiagna.Manager.SharedPrefrenceManager;
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity;
import com.oblaro.academiagna.Modules.Fees.FeesMainActivity;
import com.oblaro.academiagna.SqliteDB.DbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Steps the fee tests share: sign in, the dashboard's loads, the Fees entry; and the stand-in's fee data. */
final class FeesSteps {
    private FeesSteps() { }

    /** Signs in, opens the dashboard, waits for its currency and permission loads and taps Fees. */
    static FeesMainActivity openFees(String user) {
        ErpStandIn.signIn(user);
        Context app = RuntimeEnvironment.getApplication();
        SharedPrefrenceManager prefs = new SharedPrefrenceManager(app);
        // A mark the dashboard's answer replaces, even with an empty list.
        prefs.setModulePermissionList("module_permission", new ArrayList<>(Arrays.asList(-1)));
        DbHelper db = new DbHelper(app);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ErpStandIn.waitUntil(() -> !prefs.getModulePermissionList("module_permission").contains(-1)
                && !db.getAllCurrency().isEmpty(), 20000);
        db.close();
        dashboard.getBinding().tvFees.performClick();
        FeesMainActivity fees = open(dashboard, FeesMainActivity.class);
        ErpStandIn.waitUntil(() -> fees.getBinding().llReceipt.getVisibility() == View.VISIBLE, 20000);
        return fees;
    }

    /** Builds the screen that the activity started last, which must be of that class. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits until the activity starts another one, and answers its intent. */
    static Intent waitForStart(Activity from) {
        ErpStandIn.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 20000);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Lays the list out so that its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** A private boolean of a screen (the gateway checks keep their answers there). */
    static boolean flag(Object screen, String name) {
        try {
            Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(String key) {
        return (List<Map<String, Object>>) ErpStandIn.server().data("fees").get(key);
    }

    /** Sets how much of every invoice item and fee head of the student is paid: all or nothing. */
    @SuppressWarnings("unchecked")
    static void settleAll(long studentId, boolean paid) {
        for (Map<String, Object> inv : rows("invoices")) {
            if (!inv.get("studentId").equals(studentId)) continue;
            for (Object o : (List<Object>) inv.get("items")) {
                Map<String, Object> item = (Map<String, Object>) o;
                item.put("paidAmount", paid ? item.get("totalAmount") : 0L);
            }
        }
        for (Map<String, Object> head : rows("feeHeads"))
            if (head.get("studentId").equals(studentId)) head.put("paidAmount", paid ? head.get("totalAmount") : 0L);
    }

    @SuppressWarnings("unchecked")
    static void permissions(long userId, Long... ids) {
        ((Map<String, Object>) ErpStandIn.server().data("fees").get("permissions"))
                .put(String.valueOf(userId), new ArrayList<Object>(Arrays.asList(ids)));
    }
}
