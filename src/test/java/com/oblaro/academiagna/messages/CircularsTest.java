/*
 * Follows a user from the dashboard to the circular list, into a circular's details and through
 * downloading its attachments, all served by the ErpStandIn server. Screens.fromDashboard signs in
 * and opens the list, and Screens.next builds the screen a click started. Screens.downloads
 * captures what a download writes so it can be compared with the file under stubs/erp/data/files.
 * Other tests start DownloadFileFromURLTask directly to see that back-to-back downloads each
 * report their own path, and check the empty state for a user with no circulars and for a refresh
 * while the server is stopped.
 */
package com.oblaro.academiagna.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oblaro.academiagna.ErpStandIn;
import com.oblaro.academiagna.FastNetworking.APIUtils;
import com.oblaro.academiagna.FastNetworking.DownloadFileFromURLTask;
import com.oblaro.academiagna.Modules.Circular.CircularActivity;
import com.oblaro.academiagna.Modules.Circular.CircularDetailActivity;
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity;
import com.oblaro.academiagna.Utils.Flags;
import com.oblaro.academiagna.databinding.CircularDetailBinding;
import com.oblaro.academiagna.databinding.CircularListBinding;
import com.oblaro.academiagna.databinding.CircularListItemBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J4: dashboard -> circulars -> a circular -> its attachments, against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircularsTest {

    @Before
    public void startStandIn() {
        ErpStandIn.start();
    }

    @After
    public void stopStandIn() {
        ErpStandIn.stop();
    }

    /** The student's academy formats, as the stand-in gives them at sign-in. */
    static String dateTime(long millis) {
        // dd/MM/yyyy with a 12-hour hh and an AM/PM marker, in the JVM's default zone and locale.
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date(millis));
    }

    @Test
    public void listDetailAndAttachmentDownload() throws Exception {
        CircularActivity list = Screens.fromDashboard("student1", CircularActivity.class, d -> d.tvCircular).get();
        RecyclerView rows = list.getBinding().includeRV.recyclerView;
        // Rows arrive after a network load, so their count is polled for up to 10000 ms.
        ErpStandIn.waitUntil(() -> Screens.rows(rows) == 3, 10000);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // Newest first, with the date and time of date_long.
        CircularListItemBinding first = CircularListItemBinding.bind(Screens.row(rows, 0));
        assertEquals("School closed on Friday", first.tvTitle.getText().toString());
        // The expected text is built through dateTime rather than written as a fixed string.
        assertEquals(dateTime(1796886000000L), first.tvStartDate.getText().toString());

        // An empty body shows "-", and no attachment block.
        Screens.row(rows, 0).performClick();
        // Builds the CircularDetailActivity that the row's click started.
        CircularDetailBinding empty = Screens.next(list, CircularDetailActivity.class).get().getBinding();
        assertEquals("-", empty.circularDetail.getText().toString());
        assertEquals(View.GONE, empty.docll.getVisibility());

        Screens.row(rows, 1).performClick();
        CircularDetailActivity detail = Screens.next(list, CircularDetailActivity.class).get();
        CircularDetailBinding b = detail.getBinding();
        assertEquals("Revised exam timetable", b.titleTV.getText().toString());
        assertEquals(dateTime(1796123700000L), b.circularDate.getText().toString());
        assertEquals("The term exams begin on 5 January.", b.circularDetail.getText().toString());
        assertEquals(detail.getTranslationManager().ATTACHMENTS_KEY, b.attachmentTV.getText().toString());
        // Two attachments are listed: the first exists at the server, the second does not.
        assertEquals(2, b.attachmentsListView.getAdapter().getCount());

        // The attachment is saved under Academia/Circulars, reported and opened.
        ByteArrayOutputStream saved = Screens.downloads(detail);
        // The capture is set up before the click so it catches the write.
        b.attachmentsListView.performItemClick(null, 0, 0);
        String path = "/storage/emulated/0/Download/Academia/Circulars/exam-timetable.txt";
        // The toast carrying the saved path marks the end of the download, so it is what the test
        // waits on.
        ErpStandIn.waitUntil(() -> ("File is downloaded successfully at " + path)
                .equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(Files.readString(Paths.get("stubs/erp/data/files/exam-timetable.txt")),
                saved.toString(StandardCharsets.UTF_8));
        assertEquals("Download/Academia/Circulars", Screens.savedIn(detail));
        // After saving, the detail screen starts an ACTION_VIEW intent whose data is the saved
        // file's Uri.
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(new File(path)), open.getData());

        // The second attachment's file is missing at the server.
        b.attachmentsListView.performItemClick(null, 1, 1);
        // A missing attachment is reported by toast, awaited the same way.
        ErpStandIn.waitUntil(() -> "Attachment not found at server!".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void downloadsBackToBackEachReportTheirOwnFile() throws Exception {
        ErpStandIn.signIn("student1");
        DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Screens.downloads(screen);
        List<String> told = new ArrayList<>();
        DownloadFileFromURLTask task = null;
        // Three tasks, started with no wait between them.
        for (String name : new String[]{"timetable.rar", "timetable.zip", "timetable.csv"}) {
            // Every task uses the same URL, the download method with 2 appended; only the saved
            // names differ.
            task = new DownloadFileFromURLTask(screen, Flags.BASE_URL + APIUtils.CIRCULARS_DOCUMENT_DOWNLOAD_METHOD + 2,
                    "Circulars", name, Screens.noting(told));
            task.execute();
        }
        // All have run in the background before any answer reaches the main thread.
        task.get(10, TimeUnit.SECONDS);
        // task.get waits for the last task's background work, then all three reports are awaited.
        ErpStandIn.waitUntil(() -> told.size() == 3, 10000);
        // Each is saved under a type of its own that the media store takes.
        String dir = "ok /storage/emulated/0/Download/Academia/Circulars/timetable.";
        assertEquals(List.of(dir + "rar", dir + "zip", dir + "csv"), told);
    }

    @Test
    public void noCircularsAndNoServerShowTheEmptyState() throws Exception {
        // faculty1 has no circulars, so the list ends in its empty state.
        CircularActivity list = Screens.fromDashboard("faculty1", CircularActivity.class, d -> d.tvCircular).get();
        CircularListBinding faculty = list.getBinding();
        ErpStandIn.waitUntil(() -> faculty.includeRV.superStateView.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.INVISIBLE, faculty.includeRV.recyclerView.getVisibility());
        // The empty-state title is CIRCULAR_INFO_ERROR_KEY, and the list is INVISIBLE, not GONE.
        assertEquals(list.getTranslationManager().CIRCULAR_INFO_ERROR_KEY, faculty.includeRV.superStateView.getTitleText());

        // A refresh while the server is away: the rows give way to the empty state.
        CircularListBinding student = Screens.fromDashboard("student1", CircularActivity.class, d -> d.tvCircular)
                .get().getBinding();
        ErpStandIn.waitUntil(() -> Screens.rows(student.includeRV.recyclerView) == 3, 10000);
        // The server is stopped only after the rows are on screen, so the refresh is the load that
        // fails.
        ErpStandIn.stop();
        // Starts a pull-to-refresh on the container.
        Screens.swipe(student.includeRV.swipeContainer);
        ErpStandIn.waitUntil(() -> student.includeRV.superStateView.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.INVISIBLE, student.includeRV.recyclerView.getVisibility());
        // The spinner is cleared even though the load failed.
        assertFalse(student.includeRV.swipeContainer.isRefreshing());
    }
}
