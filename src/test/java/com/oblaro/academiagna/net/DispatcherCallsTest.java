/*
 * Calls each remaining ERP request through ErpStandIn.call with student1 signed in, and checks the
 * JSON that comes back. The helpers unwrap the returnResponse string, parse it as an object, or
 * collect one field from every element of its rows array. A null response means the call was
 * refused or failed, as for an unknown receipt or a call made after logout. In
 * sessionAndRequestCalls the order matters: logout removes the token, so it comes after the other
 * calls.
 */
package com.oblaro.academiagna.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblaro.academiagna.ErpStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** J11: the dispatcher's other calls, each answered by the stand-in for the signed-in student1. */
@RunWith(RobolectricTestRunner.class)
public class DispatcherCallsTest {

    @Before
    public void start() {
        ErpStandIn.start();
        // Signing in before every test matters because sessionAndRequestCalls ends by logging out.
        ErpStandIn.signIn("student1");
    }

    @After
    public void stop() {
        ErpStandIn.stop();
    }

    private static String response(String callFor, String... params) {
        // The response body comes back as a string under returnResponse. It is null when the call
        // fails; response passes that null on, and json cannot parse it.
        return ErpStandIn.call(callFor, params).get("returnResponse");
    }

    private static JSONObject json(String callFor, String... params) throws Exception {
        return new JSONObject(response(callFor, params));
    }

    /** The values of one field in the response's rows. */
    private static List<Object> column(String callFor, String field, String... params) throws Exception {
        JSONObject o = json(callFor, params);
        JSONArray rows = o.getJSONArray("rows");
        List<Object> out = new ArrayList<>();
        // get keeps whatever JSON type the server sent, so List.of(1, 2, 3, 4) matches only
        // integer ids, and name columns match only strings.
        for (int i = 0; i < rows.length(); i++) out.add(rows.getJSONObject(i).get(field));
        return out;
    }

    @Test
    public void feeCalls() throws Exception {
        // INV-1001 is paid in full, INV-1002 only in part.
        List<Object> pending = column("pendingBills", "billNumber");
        assertTrue(pending.contains("INV-1002") && !pending.contains("INV-1001"));
        // Bill 1002 is only part paid, leaving a balance of 2500.0. The 0.001 delta absorbs
        // floating-point error.
        assertEquals(2500.0, json("invoiceDetails", "1002").getDouble("balanceAmount"), 0.001);
        // The payment call takes a total and a JSON array of bill ids with their part amounts;
        // here it puts 500 toward bill 1002.
        JSONObject payment = json("paymentID", "500.0", "[{\"billId\":1002,\"partAmount\":500}]");
        assertTrue(payment.getInt("firebaseID") > 0);
        assertTrue(json("downloadReceipt", "5001", "RCT-5001", "pdf").getString("fileName").contains("RCT-5001"));
        assertTrue(json("downloadInvoice", "1001", "pdf").getString("fileName").contains("INV-1001"));
        // Receipt 4242 is unknown to the server, so the dispatcher hands back null instead of a
        // body.
        assertNull(response("downloadReceipt", "4242", "RCT-4242", "pdf"));
    }

    @Test
    public void profileCalls() throws Exception {
        assertEquals("Success", json("forgotPassword", "student1").getString("status"));
        String picture = Base64.getEncoder().encodeToString(new byte[]{1, 2, 3, 4, 5});
        JSONObject uploaded = json("studentProfilePicture", picture);
        // Five raw bytes are sent Base64-encoded, and the answer reports a size of 5.
        assertEquals(5, uploaded.getInt("size"));
        assertEquals("Success", json("removeProfile").getString("status"));
    }

    @Test
    public void calendarCalls() throws Exception {
        assertEquals(List.of(1, 2, 3, 4), column("studentCalendar", "id"));
        assertEquals("Term 1", json("studentCalendarDuration", "51").getString("periodName"));
        assertEquals(List.of(1, 2, 3), column("studentCalendarMonthwise", "id", "12", "2026"));
        assertEquals(List.of(1, 3), column("studentCalendarCoursewise", "id", "1001"));
        // The call name is used exactly as the dispatcher spells it.
        assertEquals(List.of("Winter Break"), column("sstudentHolidaysMonthwise", "name", "12", "2026"));
        assertEquals(List.of("A+", "B+", "O+"), column("dropdownValue", "value", "BLOOD_GROUP"));
        assertEquals(List.of("Mathematics", "Science"), column("timetableCourses", "courseName"));
    }

    @Test
    public void sessionAndRequestCalls() throws Exception {
        assertEquals("Success", json("withdrawRequest", "901").getString("status"));
        assertEquals(List.of("North Campus", "South Campus"), column("changeBrandCampus", "value"));
        assertEquals(List.of(105), column("associatedSiblings", "userId"));
        // fcmLogout reports removing exactly one registration for this user.
        assertEquals(1, json("fcmLogout").getInt("removed"));
        assertEquals("Success", json("logout").getString("status"));
        // The token is gone: the next call is refused.
        assertNull(response("studentCalendar"));
    }
}
