/*
 * Drives the notification screens through Robolectric against ErpStandIn. Each test starts the
 * server with AcademiaApp.IS_UPDATE cleared and stops it afterwards. The main test opens the list
 * from the dashboard using Screens. It checks row content and the read and unread colours, then
 * opens an unread item and waits for IS_UPDATE to turn true. A pause and resume follows, then a
 * swipe refresh, after which the row colour and the menu count should reflect the server.
 * Attachments are judged by the bytes captured through Screens.downloads and by toasts. The other
 * tests open a detail built from a bare Intent, and check the empty state both for a user with
 * nothing and for a server that has gone away.
 */
package com.oblaro.academiagna.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oblaro.academiagna.ErpStandIn;
import com.oblaro.academiagna.Helpers.AcademiaApp;
import com.oblaro.academiagna.Modules.Notification.Models.Notification_Dto;
import com.oblaro.academiagna.Modules.Notification.NotificationDetailActivity;
import com.oblaro.academiagna.Modules.Notification.NotificationListActivity;
import com.oblaro.academiagna.R;
import com.oblaro.academiagna.databinding.CircularDetailBinding;
import com.oblaro.academiagna.databinding.NotificationListItemBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** J5: dashboard -> notifications -> one read on the server -> back, attachments, the count. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void startStandIn() {
        // IS_UPDATE is static and outlives each test, so it is cleared before anything runs. The
        // main test first waits for it to become true after opening an unread item, and later
        // asserts it is false again.
        AcademiaApp.IS_UPDATE = false;
        ErpStandIn.start();
    }

    @After
    public void stopStandIn() {
        // JUnit runs this even when the test failed, so a started server never stays up into the
        // next test.
        ErpStandIn.stop();
    }

    /**
     * Screens.row lays the list out first so the view holder exists; binding its view gives typed
     * access to the row's child views.
     */
    static NotificationListItemBinding item(RecyclerView rows, int i) {
        return NotificationListItemBinding.bind(Screens.row(rows, i));
    }

    /**
     * Reads the colour afresh on every call, which lets waitUntil poll it while the adapter
     * rebinds rows.
     */
    static int subjectColour(RecyclerView rows, int i) {
        return item(rows, i).tvSubject.getCurrentTextColor();
    }

    @Test
    public void readingAnUnreadOneMarksItReadOnTheServer() throws Exception {
        ActivityController<NotificationListActivity> screen =
                Screens.fromDashboard("student1", NotificationListActivity.class, d -> d.tvNotification);
        NotificationListActivity list = screen.get();
        RecyclerView rows = list.getBinding().includeRV.recyclerView;
        // The test goes on to rely on both values, so it waits for both: the adapter's five rows
        // and the count of three that the list reports.
        ErpStandIn.waitUntil(() -> Screens.rows(rows) == 5 && list.getNotificationCount() == 3, 10000);
        // Colours are resolved from resources through the activity's context so they compare
        // directly with getCurrentTextColor, which returns a resolved colour int.
        int read = ContextCompat.getColor(list, R.color.readNotification);
        int unread = ContextCompat.getColor(list, R.color.titleNotification);

        // Newest first: a sender with an image, then one shown by its coloured letter.
        NotificationListItemBinding first = item(rows, 0);
        assertEquals("library desk", first.tvTitle.getText().toString());
        assertEquals("Library book due", first.tvSubject.getText().toString());
        assertEquals(View.VISIBLE, first.ivTitle.getVisibility());
        assertEquals(View.GONE, first.tvImage.getVisibility());
        // INVISIBLE keeps the icon's space on a row without attachments; row 3 below, which has
        // one, shows it as VISIBLE.
        assertEquals(View.INVISIBLE, first.ivAttachment.getVisibility());
        assertEquals(unread, first.tvSubject.getCurrentTextColor());
        NotificationListItemBinding second = item(rows, 1);
        assertEquals("P", second.tvImage.getText().toString());
        assertEquals(View.GONE, second.ivTitle.getVisibility());
        // A notification with no message body shows "-" in the full-message field.
        assertEquals("-", second.tvFullMessage.getText().toString());
        NotificationListItemBinding annualDay = item(rows, 3);
        assertEquals(read, annualDay.tvSubject.getCurrentTextColor());
        assertEquals(View.VISIBLE, annualDay.ivAttachment.getVisibility());

        // Opening the unread one: marked read on the server, shown read back on the list.
        first.getRoot().performClick();
        // Screens.next asserts that the click started NotificationDetailActivity, and builds that
        // activity from the same Intent so it reads the extras the list passed.
        CircularDetailBinding detail = Screens.next(list, NotificationDetailActivity.class).get().getBinding();
        assertEquals("Library book due", detail.titleTV.getText().toString());
        assertEquals("Please return Physics for Young Minds by Monday.", detail.circularDetail.getText().toString());
        assertEquals(View.GONE, detail.docll.getVisibility());
        // The mark-read call runs asynchronously, and the flag becoming true is the sign that it
        // finished.
        ErpStandIn.waitUntil(() -> AcademiaApp.IS_UPDATE, 10000);
        // Running pause and resume on the list is followed by waiting for row 0 to rebind in the
        // read colour.
        screen.pause().resume();
        ErpStandIn.waitUntil(() -> subjectColour(rows, 0) == read, 10000);
        // The menu's count follows the server on the next refresh.
        Screens.swipe(list.getBinding().includeRV.swipeContainer);
        ErpStandIn.waitUntil(() -> list.getNotificationCount() == 2, 10000);

        // A read one opens without a new mark; its attachment downloads under Academia/Notification.
        item(rows, 4).getRoot().performClick();
        // Screens.downloads has to run before the click, because it registers the output streams
        // for the MediaStore insert URIs in advance, and the download's bytes then land in saved.
        NotificationDetailActivity receipt = Screens.next(list, NotificationDetailActivity.class).get();
        ByteArrayOutputStream saved = Screens.downloads(receipt);
        receipt.getBinding().attachmentsListView.performItemClick(null, 0, 0);
        ErpStandIn.waitUntil(() -> ("File is downloaded successfully at "
                + "/storage/emulated/0/Download/Academia/Notification/receipt-term1.txt")
                .equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Compares the captured bytes with the server's data file, read relative to the working
        // directory.
        assertEquals(Files.readString(Paths.get("stubs/erp/data/files/receipt-term1.txt")),
                saved.toString(StandardCharsets.UTF_8));
        assertEquals("Download/Academia/Notification", Screens.savedIn(receipt));
        // The flag that turned true on the first open is false here, so opening an item that was
        // already read did not set it.
        assertFalse(AcademiaApp.IS_UPDATE);

        // An attachment whose file the server lacks.
        item(rows, 2).getRoot().performClick();
        NotificationDetailActivity exams = Screens.next(list, NotificationDetailActivity.class).get();
        // Position 1 of this item's attachments names a file the server does not have, and the
        // failure shows only as a toast.
        exams.getBinding().attachmentsListView.performItemClick(null, 1, 1);
        ErpStandIn.waitUntil(() -> "Attachment not found at server!".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void oneWithNoDocumentListOpensWithoutAttachments() {
        // Only a sign-in is needed, since the detail screen is built straight from an Intent
        // rather than from the list.
        ErpStandIn.signIn("student1");
        // With the empty string fields and a null last argument, the detail must still bind the
        // message and keep the documents block hidden.
        Notification_Dto dto = new Notification_Dto(9, "Fee reminder", "accounts", "", "", "",
                "Please pay by Friday.", false, true, 0L, null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class)
                .putExtra("object", dto);
        CircularDetailBinding detail = Robolectric.buildActivity(NotificationDetailActivity.class, open)
                .setup().get().getBinding();
        assertEquals("Please pay by Friday.", detail.circularDetail.getText().toString());
        assertEquals(View.GONE, detail.docll.getVisibility());
    }

    @Test
    public void noNotificationsAndNoServerShowTheEmptyState() throws Exception {
        NotificationListActivity faculty =
                Screens.fromDashboard("faculty1", NotificationListActivity.class, d -> d.tvNotification).get();
        // faculty1 has no notifications, so the empty-state view becomes visible while the list
        // stays invisible.
        ErpStandIn.waitUntil(() -> faculty.getBinding().includeRV.superStateView.getVisibility() == View.VISIBLE, 10000);
        assertEquals("No Notification are available at the moment.",
                faculty.getBinding().includeRV.superStateView.getTitleText());
        assertEquals(View.INVISIBLE, faculty.getBinding().includeRV.recyclerView.getVisibility());

        NotificationListActivity student =
                Screens.fromDashboard("student1", NotificationListActivity.class, d -> d.tvNotification).get();
        ErpStandIn.waitUntil(() -> Screens.rows(student.getBinding().includeRV.recyclerView) == 5, 10000);
        // Stopping the server after five rows have loaded makes the next refresh fail. That
        // failure must also show the empty state and hide the rows.
        ErpStandIn.stop();
        Screens.swipe(student.getBinding().includeRV.swipeContainer);
        ErpStandIn.waitUntil(() -> student.getBinding().includeRV.superStateView.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.INVISIBLE, student.getBinding().includeRV.recyclerView.getVisibility());
    }
}
