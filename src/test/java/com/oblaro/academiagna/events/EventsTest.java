/*
 * Drives the Events screen the way a signed-in student reaches it, from the dashboard's Events
 * entry, and checks its tabs and rows against event data held by the ErpStandIn server. events()
 * returns the server's own event list, so a test that changes it must do so before open() for the
 * first load to see it, or refresh afterwards. open() waits for the pager's adapter. rows() then
 * lays a tab's RecyclerView out so its view holders exist, and reads each row as title, start, end
 * and venue joined by pipes.
 */
package com.oblaro.academiagna.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.oblaro.academiagna.ErpStandIn;
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity;
import com.oblaro.academiagna.Modules.Event.EventsActivity;
import com.oblaro.academiagna.Modules.Event.Fragments.EventOngoingFragment;
import com.oblaro.academiagna.Modules.Event.Fragments.EventPastFragment;
import com.oblaro.academiagna.Modules.Event.Fragments.EventUpcomingFragment;
import com.oblaro.academiagna.databinding.EventListItemBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import erp.ErpServer;

/** J6: dashboard -> events, tabs and rows for the past, now and the future, against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Kept from start() so that events() can reach the data of the running server; it is set again
     * before every test.
     */
    private ErpServer server;

    @Before
    public void startStandIn() {
        server = ErpStandIn.start();
    }

    @After
    public void stopStandIn() {
        ErpStandIn.stop();
    }

    @Test
    public void tabsAndRowsForPastNowAndFuture() {
        EventsActivity screen = open();
        assertEquals(List.of("Ongoing", "Upcoming", "Past"), titles(screen));
        assertEquals(0, screen.getBinding().viewPager.getCurrentItem());
        // A dialog was shown while loading, since the call would throw on a null dialog, and it
        // must be closed once the tabs exist.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The row shows title, start date, end date and venue; the other student's recital is not listed.
        long now = System.currentTimeMillis() / 60_000 * 60_000;
        // Offsets are minutes from now, which is rounded down to a whole minute. day(now, -30) is
        // the date half an hour ago, so the quiz, begun 30 minutes ago and ending in 90, is the
        // single ongoing row.
        assertEquals(List.of("Inter-House Quiz|" + day(now, -30) + "|" + day(now, 90) + "|Library"),
                rows(screen, EventOngoingFragment.class));
        // Upcoming is soonest first: the trip at 2880 minutes (two days) precedes Sports Day at
        // 7200 (five days), whose equal start and end offsets give two equal dates.
        assertEquals(List.of("Field Trip to the City Museum|" + day(now, 2880) + "|" + day(now, 3240) + "|City Museum",
                        "Annual Sports Day|" + day(now, 7200) + "|" + day(now, 7200) + "|Sports Ground"),
                rows(screen, EventUpcomingFragment.class));
        // Past is most recent first: the meeting ended 4200 minutes ago, the fair 14160 minutes
        // ago.
        assertEquals(List.of("Parent-Teacher Meeting|" + day(now, -4320) + "|" + day(now, -4200) + "|Classroom 5B",
                        "Science Fair|" + day(now, -14400) + "|" + day(now, -14160) + "|Main Hall"),
                rows(screen, EventPastFragment.class));
    }

    @Test
    public void withNothingOnNowThereIsNoOngoingTab() {
        // Removing the only ongoing event from the live list before opening makes the screen leave
        // that tab out, so Upcoming takes index 0.
        events().removeIf(e -> "Inter-House Quiz".equals(e.get("title")));
        EventsActivity screen = open();
        assertEquals(List.of("Upcoming", "Past"), titles(screen));
        assertEquals(0, screen.getBinding().viewPager.getCurrentItem());
        assertEquals(2, rows(screen, EventUpcomingFragment.class).size());
    }

    @Test
    public void swipeRefreshReloadsTheTab() throws Exception {
        EventsActivity screen = open();
        // Copies the fourth event so the stored row is left untouched. A new id and a start 60
        // minutes away make the copy the soonest upcoming event.
        Map<String, Object> soon = new LinkedHashMap<>(events().get(3));
        soon.put("id", 7L);
        soon.put("title", "Chess Final");
        soon.put("startOffsetMinutes", 60L);
        // Added after the screen has loaded, so only a reload can show it.
        events().add(soon);

        EventUpcomingFragment upcoming = fragment(screen, EventUpcomingFragment.class);
        SwipeRefreshLayout swipe = upcoming.getBinding().includeRV.swipeContainer;
        // SwipeRefreshLayout keeps its listener in a private field. Reading it lets the test call
        // onRefresh as a pull would, once setRefreshing(true) has put the spinner in the state a
        // pull leaves it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The activity's reload may build the tab's view anew, so the current view is asked each time.
        ErpStandIn.waitUntil(() -> !fragment(screen, EventUpcomingFragment.class).getBinding().includeRV.swipeContainer
                .isRefreshing() && rows(screen, EventUpcomingFragment.class).size() == 3, 10000);
        // split takes a regular expression, so the pipe is escaped; the title is the first field.
        assertEquals("Chess Final", rows(screen, EventUpcomingFragment.class).get(0).split("\\|")[0]);
    }

    /** Signs student1 in and opens Events from the dashboard; waits for the tabs. */
    private EventsActivity open() {
        // Signing in comes first so the dashboard is built with student1 signed in.
        ErpStandIn.signIn("student1");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.getBinding().tvEvents.performClick();
        // getNextStartedActivity takes the intent off the queue. That same intent then builds
        // EventsActivity, carrying whatever extras the dashboard set.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), intent.getComponent().getClassName());
        EventsActivity screen = Robolectric.buildActivity(EventsActivity.class, intent).setup().get();
        // Tabs and rows are read only once the pager has an adapter, polled for up to 10000 ms.
        ErpStandIn.waitUntil(() -> screen.getBinding().viewPager.getAdapter() != null, 10000);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> events() {
        return (List<Map<String, Object>>) server.data("events").get("events");
    }

    private static List<String> titles(EventsActivity screen) {
        TabLayout tabs = screen.getBinding().tabLayout;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    private static <T extends Fragment> T fragment(EventsActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of that type in the activity's manager; with none, the
            // test fails with an AssertionError.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The tab's rows as laid out: title|start|end|venue. */
    private static List<String> rows(EventsActivity screen, Class<? extends Fragment> tab) {
        Fragment f = fragment(screen, tab);
        RecyclerView list = f.getView().findViewById(com.oblaro.academiagna.R.id.recyclerView);
        // Measuring and laying out at exactly 1080 by 6000 pixels makes the list bind a view
        // holder for every row that fits. findViewHolderForAdapterPosition returns null for rows
        // not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> out = new ArrayList<>();
        // A list without an adapter, or one not VISIBLE, counts as empty, so a tab showing its
        // empty state gives an empty list.
        int n = list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            EventListItemBinding row = EventListItemBinding.bind(list.findViewHolderForAdapterPosition(i).itemView);
            out.add(row.tvTitle.getText() + "|" + row.tvStartDate.getText() + "|" + row.tvEndDate.getText()
                    + "|" + row.tvVenue.getText());
        }
        return out;
    }

    /** The date, in the student's academy format, of now plus some minutes (the stand-in's offsets). */
    private static String day(long now, long minutes) {
        // Uses the JVM's default time zone; 60_000L keeps minutes times milliseconds a long, so
        // 7200 minutes is five days later.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(now + minutes * 60_000L));
    }
}
