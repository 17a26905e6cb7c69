/*
 * Runs DownloadFileFromURLTask2 against the ErpStandIn server, where the request body names the
 * file and the content type says how to read that body. Each check looks at what the task's
 * listener reports and at what gets written. download starts one task and returns the first
 * report, waiting up to 10000 ms. Screens.downloads is called before each download to capture the
 * bytes saved, and Screens.savedIn gives the folder they went to.
 */
package com.oblaro.academiagna.messages;

import static org.junit.Assert.assertEquals;

import com.oblaro.academiagna.ErpStandIn;
import com.oblaro.academiagna.FastNetworking.APIUtils;
import com.oblaro.academiagna.FastNetworking.DownloadFileFromURLTask2;
import com.oblaro.academiagna.Modules.Dashboard.DashboardActivity;
import com.oblaro.academiagna.Utils.Flags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J10: a download whose request names the file in its body, read by its content type. */
@RunWith(RobolectricTestRunner.class)
public class BodyDownloadTest {

    @Before
    public void startStandIn() {
        ErpStandIn.start();
    }

    @After
    public void stopStandIn() {
        ErpStandIn.stop();
    }

    /** What the listener was told: "ok <path>" or "failed <message>". */
    static String download(DashboardActivity screen, String body, String contentType) {
        // Screens.noting adds each report to this list, and the wait polls it until the task has
        // answered.
        List<String> told = new ArrayList<>();
        new DownloadFileFromURLTask2(screen, Flags.BASE_URL + APIUtils.CIRCULARS_DOCUMENT_DOWNLOAD_METHOD,
                "Receipts", "receipt.txt", body, contentType, Screens.noting(told)).execute();
        ErpStandIn.waitUntil(() -> !told.isEmpty(), 10000);
        return told.get(0);
    }

    @Test
    public void theBodyNamesTheFileAndTheAnswerIsSaved() throws Exception {
        // Signs in before the dashboard is built; the dashboard is the context the tasks run in.
        ErpStandIn.signIn("student1");
        DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Read relative to the working directory, this is what the saved bytes must equal.
        String receipt = Files.readString(Paths.get("stubs/erp/data/files/receipt-term1.txt"));

        ByteArrayOutputStream saved = Screens.downloads(screen);
        assertEquals("ok /storage/emulated/0/Download/Academia/Receipts/receipt.txt",
                download(screen, "{\"id\":4}", "application/json"));
        assertEquals(receipt, saved.toString(StandardCharsets.UTF_8));
        assertEquals("Download/Academia/Receipts", Screens.savedIn(screen));

        // A fresh capture before the second download, so the check sees only its bytes.
        saved = Screens.downloads(screen);
        assertEquals("ok /storage/emulated/0/Download/Academia/Receipts/receipt.txt",
                download(screen, "id=4", "application/x-www-form-urlencoded"));
        assertEquals(receipt, saved.toString(StandardCharsets.UTF_8));

        // A body the server cannot read as its type says, a file it lacks, another user's file.
        String failed = "failed This Document not found at server!";
        // All three failures give one message: a form body sent as text/plain, a JSON id without a
        // file, and id 4 requested by faculty1 after signing in again on the same screen.
        assertEquals(failed, download(screen, "id=4", "text/plain"));
        assertEquals(failed, download(screen, "{\"id\":3}", "application/json"));
        ErpStandIn.signIn("faculty1");
        assertEquals(failed, download(screen, "{\"id\":4}", "application/json"));
    }

    @Test
    public void twoDownloadsBackToBackEachReportTheirOwnFile() throws Exception {
        ErpStandIn.signIn("student1");
        DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Screens.downloads(screen);
        List<String> told = new ArrayList<>();
        DownloadFileFromURLTask2 task = null;
        // Two tasks for the same id, started back to back without waiting, differing only in the
        // name to save under.
        for (String name : new String[]{"first.txt", "second.txt"}) {
            task = new DownloadFileFromURLTask2(screen, Flags.BASE_URL + APIUtils.CIRCULARS_DOCUMENT_DOWNLOAD_METHOD,
                    "Receipts", name, "{\"id\":4}", "application/json", Screens.noting(told));
            task.execute();
        }
        // Both have run in the background before either answer reaches the main thread.
        task.get(10, TimeUnit.SECONDS);
        // task.get blocked until the last task's background work was done. The answers then reach
        // the main thread in start order, each naming its own file.
        ErpStandIn.waitUntil(() -> told.size() == 2, 10000);
        assertEquals(List.of("ok /storage/emulated/0/Download/Academia/Receipts/first.txt",
                "ok /storage/emulated/0/Download/Academia/Receipts/second.txt"), told);
    }
}
