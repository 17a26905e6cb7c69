package com.oblaro.academiagna.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblaro.academiagna.ErpStandIn;
import com.oblaro.academiagna.FastNetworking.DownloadListener;
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity;
import com.oblaro.academiagna.databinding.DashboardBinding;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Function;

/** What the message tests do as a user would: open a screen from the dashboard, read rows, swipe. */
final class Screens {
    private Screens() { }

    /** Signs the user in, opens the dashboard and taps one of its entries. */
    static <T extends Activity> ActivityController<T> fromDashboard(String user, Class<T> screen,
            Function<DashboardBinding, View> entry) {
        ErpStandIn.signIn(user);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        entry.apply(dashboard.getBinding()).performClick();
        return next(dashboard, screen);
    }

    /** The screen the activity started last, set up. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Row i of the list, laid out. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The pull-down gesture: the layout calls its listener. */
    static void swipe(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** The bytes the next download of this screen writes through MediaStore. */
    static ByteArrayOutputStream downloads(Activity screen) {
        ShadowContentResolver resolver = shadowOf(screen.getContentResolver());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stand-in resolver numbers its inserts one by one.
        for (int id = 1; id <= 64; id++) {
            resolver.registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/" + id), out);
        }
        return out;
    }

    /** A listener that notes each answer: "ok <path>" or "failed <message>". */
    static DownloadListener noting(List<String> told) {
        return new DownloadListener() {
            @Override
            public void onSuccess(String path) {
                told.add("ok " + path);
            }

            @Override
            public void onFailure(String error) {
                told.add("failed " + error);
            }
        };
    }

    /** The folder the last download was saved in, relative to the storage root. */
    static String savedIn(Activity screen) {
        ShadowContentResolver resolver = shadowOf(screen.getContentResolver());
        int n = resolver.getInsertStatements().size();
        return resolver.getInsertStatements().get(n - 1).getContentValues()
                .getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
    }
}
