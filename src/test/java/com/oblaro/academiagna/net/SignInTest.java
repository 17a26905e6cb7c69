/*
 * Checks sign-in three ways against ErpStandIn. Password sign-in goes through ErpStandIn.signIn
 * with the static Flags.NEW_LOGIN on or off. Google sign-in fetches an access token over HTTP
 * before the dispatcher's googleSignin. LoginManager.validateUserNameAndPassword is also called
 * directly. Each outcome is read back from SharedPrefrenceManager. Because those stored values
 * persist across sign-ins within a test, every assertion reads what the latest call wrote on top
 * of what earlier calls left. Server user records are edited in place through ErpServer.list to
 * vary portalIds or notificationsAllowed between calls.
 */
package com.oblaro.academiagna.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblaro.academiagna.ErpStandIn;
import com.oblaro.academiagna.Helpers.LoginResponseType;
import com.oblaro.academiagna.Manager.SharedPrefrenceManager;
import com.oblaro.academiagna.Networking.LoginManager;
import com.oblaro.academiagna.Utils.Flags;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import erp.ErpServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** J1, J2, J3 through the dispatcher, and LoginManager's portal choice and failure branches, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * prefs reads the same application storage that the sign-in code writes to, so it shows what
     * each sign-in left behind.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPrefrenceManager prefs = new SharedPrefrenceManager(app);

    @Before
    public void start() {
        ErpStandIn.start();
    }

    @After
    public void stop() {
        // NEW_LOGIN is static and j3 turns it off, so it is restored here before the next test.
        Flags.NEW_LOGIN = true;
        ErpStandIn.stop();
    }

    @Test
    public void j1PasswordSignIn() {
        // signIn answers with a string: "true", "false" or "wrong_portal_id".
        assertEquals("true", ErpStandIn.signIn("student1", "Pass@123"));
        assertEquals(3, prefs.getPortalIDFromKey());
        assertEquals(101, prefs.getUserIDFromKey());
        assertEquals(1001L, prefs.getFirebaseIDFromKey());
        assertEquals("North Campus", prefs.getAcademyLocationNameFromKey());
        assertEquals("301", prefs.getAdmissionIDsFromKey());
        assertEquals(61, prefs.getSectionIDFromKey());
        assertEquals("41,40,39", prefs.getProgramIdsFromKey());
        // A successful sign-in also stores translation keys, so the list is not empty.
        assertFalse(prefs.getTranslationKeyList("translation_keys").isEmpty());

        assertEquals("true", ErpStandIn.signIn("parent1", "Pass@123"));
        assertEquals(7, prefs.getPortalIDFromKey());
        assertTrue(prefs.getIsParentStatusFromKey());
        assertEquals(102, prefs.getParentUserIDFromKey());
        assertEquals("Ravi Rao", prefs.getParentNameFromKey());
        // For parent1 the stored admission ids cover both linked students.
        assertEquals("301,305", prefs.getAdmissionIDsFromKey());
        assertEquals(1002L, prefs.getFirebaseIDFromKey());

        assertEquals("true", ErpStandIn.signIn("faculty1", "Pass@123"));
        assertEquals(2, prefs.getPortalIDFromKey());
        assertTrue(prefs.getIsFacultyStatusFromKey());
        // Signing in as faculty1 clears the parent flag that parent1 set, so the role flags are
        // rewritten on each sign-in.
        assertFalse(prefs.getIsParentStatusFromKey());

        // guest1's portals match none that the app accepts; portalChoice covers that mapping case
        // by case.
        assertEquals("wrong_portal_id", ErpStandIn.signIn("guest1", "Pass@123"));
        assertEquals("false", ErpStandIn.signIn("student1", "wrong"));
    }

    @Test
    public void j2GoogleSignIn() throws Exception {
        assertEquals("true", google("asha.rao@mail.example"));
        assertEquals("STU101", prefs.getUserCodeFromKey());
        assertTrue(prefs.getUserGLoginStatusFromKey());
        assertEquals(3, prefs.getPortalIDFromKey());
        // An account no ERP user is linked to.
        assertEquals("false", google("someone.else@mail.example"));
    }

    /** Signs in to the Google stand-in, keeps the account's email as the sign-in screen does, then the dispatcher's googleSignin. */
    private String google(String email) throws Exception {
        // The token endpoint sits under the same BASE_URL as the ERP calls, and its answer is read
        // for access_token.
        Request request = new Request.Builder().url(Flags.BASE_URL + "google/token")
                .post(new FormBody.Builder().add("email", email).build()).build();
        String token;
        // try-with-resources closes the response, which releases its connection.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            token = new JSONObject(response.body().string()).getString("access_token");
        }
        // The email is stored before the dispatcher call, in the same order the sign-in screen
        // uses.
        prefs.setUserEmailInSP(email);
        // googleSignin reports its outcome under returnResult rather than returnResponse.
        return ErpStandIn.call("googleSignin", email, "", "google", "academia-app", "academia-secret",
                "academia", token).get("returnResult");
    }

    @Test
    public void j3OldStyleSignInAndSwitchStudent() throws Exception {
        Flags.NEW_LOGIN = false;
        // With NEW_LOGIN off, guest1 gets "false" instead of "wrong_portal_id", so the older path
        // does not report the portal reason.
        assertEquals("false", ErpStandIn.signIn("guest1", "Pass@123"));
        assertEquals("false", ErpStandIn.signIn("parent1", "bad"));
        assertEquals("true", ErpStandIn.signIn("parent1", "Pass@123"));
        assertEquals(7, prefs.getPortalIDFromKey());

        // Signed in as parent1, switchStudent stores both associated students, 101 and 105.
        assertEquals("true", ErpStandIn.call("switchStudent").get("returnResult"));
        assertEquals(Arrays.asList(101, 105), userIds(prefs.getAssociatedStudentsFromKey()));

        // As student1, the stored list holds only sibling 105 and not the signed-in student.
        ErpStandIn.signIn("student1");
        assertEquals("true", ErpStandIn.call("switchStudent").get("returnResult"));
        assertEquals(Arrays.asList(105), userIds(prefs.getAssociatedStudentsFromKey()));

        // With no server, switchStudent answers "false".
        ErpStandIn.stop();
        assertEquals("false", ErpStandIn.call("switchStudent").get("returnResult"));
    }

    /**
     * Collects userId from each object of the stored JSON array in order, so the comparisons also
     * check order.
     */
    private static List<Integer> userIds(String json) throws Exception {
        JSONArray a = new JSONArray(json);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) ids.add(a.getJSONObject(i).getInt("userId"));
        return ids;
    }

    @Test
    public void portalChoice() {
        // Each case pairs a portalIds list with the portal id expected to be stored, or null when
        // WRONG_PORTAL_ID is expected. Taken alone, 8 gives 3, 9 gives 7 and 2 gives 2. In mixes,
        // [3,7] and [9,8] give 3, while [7,2] gives 2. Lists holding none of 2, 3, 7, 8 or 9,
        // including the empty list, are refused.
        Object[][] cases = {
                {"[8]", 3}, {"[9]", 7}, {"[2]", 2}, {"[3,7]", 3}, {"[7,2]", 2}, {"[9,8]", 3}, {"[9,7]", 7},
                {"[5,6]", null}, {"[5]", null}, {"[]", null}};
        for (Object[] c : cases) {
            // This edits the server's live record for student1, so the next login sees the new
            // portals. Each loop overwrites the previous case's value.
            user("student1").put("portalIds", erp.Json.parse((String) c[0]));
            // The -1 sentinel shows that a refused case writes no portal id at all.
            prefs.setPortalIDInSP(-1);
            LoginResponseType result = login("student1");
            if (c[1] == null) {
                // The case's list is passed as the assertion message, so a failure names the case
                // that broke.
                assertEquals((String) c[0], LoginResponseType.WRONG_PORTAL_ID, result);
                assertEquals(-1, prefs.getPortalIDFromKey());
            } else {
                assertEquals((String) c[0], LoginResponseType.TRUE, result);
                // c[1] is a boxed Integer, so the stored int is boxed too and the two compare by
                // equals.
                assertEquals((String) c[0], c[1], prefs.getPortalIDFromKey());
            }
        }
    }

    @Test
    public void failureBranches() {
        // No portalIds: nothing after the profile's plain fields is stored.
        assertEquals(LoginResponseType.FALSE, login("noportal1"));
        // The portal id reads 0 while the user id 106 was stored.
        assertEquals(0, prefs.getPortalIDFromKey());
        assertEquals(106, prefs.getUserIDFromKey());

        // No academyLocationIds: the portal was chosen and stored, the chain stops before FCM.
        assertEquals(LoginResponseType.FALSE, login("noloc1"));
        // Portal 3 was stored for noloc1 even though the sign-in failed.
        assertEquals(3, prefs.getPortalIDFromKey());
        assertEquals("", prefs.getAcademyLocationIDsFromKey());
        assertEquals(0L, prefs.getFirebaseIDFromKey());

        // The registration answers without firebaseID: the profile is stored, no firebase id, no brand campus.
        assertEquals(LoginResponseType.FALSE, login("nopush1"));
        assertEquals("11", prefs.getAcademyLocationIDsFromKey());
        assertEquals(0L, prefs.getFirebaseIDFromKey());
        assertEquals(0, prefs.getBrandCampusCountFromKey());

        // The same user once the stand-in lets it register.
        user("nopush1").put("notificationsAllowed", true);
        assertEquals(LoginResponseType.TRUE, login("nopush1"));
        assertEquals(1001L, prefs.getFirebaseIDFromKey());
        assertEquals(2, prefs.getBrandCampusCountFromKey());

        // No server at all.
        ErpStandIn.stop();
        // A missing server gives FALSE from LoginManager rather than an exception.
        assertEquals(LoginResponseType.FALSE, login("student1"));
    }

    /**
     * Sends the same fields a password grant carries, with a fixed password. The call returns its
     * result directly, so no waiting is needed.
     */
    private LoginResponseType login(String user) {
        HashMap<String, String> values = new HashMap<>();
        values.put("username", user);
        values.put("password", "Pass@123");
        values.put("grant_type", "password");
        values.put("client_id", "academia-app");
        values.put("client_secret", "academia-secret");
        return new LoginManager(app).validateUserNameAndPassword(values);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> user(String name) {
        // Looks the user up by username in the server's data. The AssertionError names a missing
        // user, so a mistyped name fails loudly.
        for (Map<String, Object> u : ErpServer.list(ErpStandIn.server().data("erp"), "users"))
            if (name.equals(u.get("username"))) return u;
        throw new AssertionError(name);
    }
}
