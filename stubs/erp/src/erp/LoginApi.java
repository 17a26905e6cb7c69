// ERP stand-in for local runs and tests: sign-in, Google sign-in, profile, push registration,
// brand campus and sign-out.
package erp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LoginApi {
    private LoginApi() { }

    public static void register(ErpServer s) {
        Map<String, String> googleTokens = new ConcurrentHashMap<>();
        AtomicLong firebaseIds = new AtomicLong(1001);

        s.route("POST", "oauth/token", false, r -> {
            if (!client(s, r)) return Response.json(401, Map.of("error", "invalid_client"));
            if (!"password".equals(r.params.get("grant_type"))) return Response.json(400, Map.of("error", "unsupported_grant_type"));
            Map<String, Object> u = s.userByName(r.params.getOrDefault("username", ""));
            if (u == null || !u.get("password").equals(r.params.get("password")))
                return Response.json(400, Map.of("error", "invalid_grant", "error_description", "Bad credentials"));
            return token(s, u);
        });

        // The Google sign-in service (a plain stand-in): an access token for a Google account's email.
        s.route("POST", "google/token", false, r -> {
            String email = r.params.getOrDefault("email", "");
            if (!email.contains("@")) return Response.json(400, Map.of("error", "invalid_request"));
            // Any address containing an @ gets a token at once, with no password or consent step,
            // unlike Google's real sign-in, which issues access tokens only after the account
            // holder signs in.
            String t = "g-" + UUID.randomUUID();
            googleTokens.put(t, email);
            return Response.json(200, Map.of("access_token", t, "email", email));
        });

        // Password grant by a Google access token: the ERP user whose social login id is that account.
        s.route("POST", "rest/userAccountResource/getSocialClientInfo", false, r -> {
            if (!client(s, r)) return Response.json(401, Map.of("error", "invalid_client"));
            if (!String.valueOf(s.data("erp").get("portalCode")).equals(r.params.get("portal_code")))
                return Response.json(400, Map.of("error", "invalid_portal_code"));
            String email = googleTokens.get(r.params.getOrDefault("googleAccessToken", ""));
            Map<String, Object> u = email == null ? null : social(s, email);
            if (u == null) return Response.json(400, Map.of("error", "invalid_grant", "error_description", "Unknown Google account"));
            return token(s, u);
        });

        s.route("GET", "rest/userAccountResource/findUserIdBySocialLogin", true, r -> {
            Map<String, Object> u = "2".equals(r.params.get("socialLoginIntegrationId"))
                    ? social(s, r.params.getOrDefault("socialLoginUserId", "")) : null;
            if (u == null) return Response.json(200, Map.of("status", "Failed"));
            return Response.json(200, Map.of("user", Map.of("code", u.get("userCode"), "userId", u.get("userId"))));
        });

        s.route("GET", "rest/authentication/features", true, r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userName", r.user.get("username"));
            m.put("authorities", r.user.get("roles"));
            m.put("isMobileApp", Boolean.parseBoolean(r.params.get("isMobielApp")));
            return Response.json(200, m);
        });

        s.route("GET", "rest/authentication/mobileLogin", true, r -> {
            Map<String, Object> m = new LinkedHashMap<>(r.user);
            m.remove("password");
            m.remove("username");
            m.remove("roles");
            m.remove("notificationsAllowed");
            return Response.json(200, m);
        });

        s.route("POST", "rest/fcmRegistration", true, r -> {
            if (!Boolean.TRUE.equals(r.user.get("notificationsAllowed")))
                return Response.json(200, Map.of("status", "Failed", "message", "Push notifications are off for this user"));
            List<Map<String, Object>> regs = registrations(s);
            Map<String, Object> reg = new LinkedHashMap<>();
            reg.put("firebaseID", firebaseIds.getAndIncrement());
            reg.put("userId", r.user.get("userId"));
            reg.put("deviceId", r.params.getOrDefault("deviceId", ""));
            reg.put("platform", r.params.getOrDefault("platform", ""));
            synchronized (regs) {
                regs.add(reg);
            }
            return Response.json(200, Map.of("status", "Success", "firebaseID", reg.get("firebaseID")));
        });

        s.route("DELETE", "rest/fcmRegistration", true, r -> {
            List<Map<String, Object>> regs = registrations(s);
            int before;
            synchronized (regs) {
                before = regs.size();
                regs.removeIf(g -> g.get("userId").equals(r.user.get("userId"))
                        && (!r.params.containsKey("firebaseID") || String.valueOf(g.get("firebaseID")).equals(r.params.get("firebaseID"))));
            }
            int removed = before - regs.size();
            return Response.json(200, Map.of("status", removed > 0 ? "Success" : "Failed", "removed", removed));
        });

        s.route("POST", "rest/authentication/logout", true, r -> {
            s.revoke(r.token);
            return Response.json(200, Map.of("status", "Success"));
        });

        // The academy locations of the given admissions (the user's own), one page of them.
        s.route("GET", "rest/programBatchStudent/findAcadmyLocationByAdmissionId", true, r -> {
            List<String> own = new ArrayList<>();
            Object details = r.user.get("admissionDetails");
            if (details != null) for (Object d : (List<?>) details) own.add(String.valueOf(ErpServer.num(ErpServer.map(d), "id")));
            List<Long> ids = new ArrayList<>();
            for (String a : r.params.getOrDefault("admissionIds", "").split(",")) {
                if (!own.contains(a.trim())) continue;
                for (Map<String, Object> ad : ErpServer.list(s.data("erp"), "admissions"))
                    if (String.valueOf(ad.get("id")).equals(a.trim()))
                        for (Object l : (List<?>) ad.get("academyLocationIds")) if (!ids.contains(l)) ids.add((Long) l);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> l : ErpServer.list(s.data("erp"), "locations")) if (ids.contains(l.get("id"))) rows.add(l);
            return Response.json(200, Map.of("rows", ErpServer.page(rows, r), "totalCount", rows.size()));
        });
    }

    private static boolean client(ErpServer s, Request r) {
        for (Map<String, Object> c : ErpServer.list(s.data("erp"), "clients"))
            if (c.get("clientId").equals(r.params.get("client_id")) && c.get("clientSecret").equals(r.params.get("client_secret"))) return true;
        return false;
    }

    private static Map<String, Object> social(ErpServer s, String email) {
        for (Map<String, Object> u : s.users()) if (email.equalsIgnoreCase(String.valueOf(u.get("socialLoginUserId")))) return u;
        return null;
    }

    private static Response token(ErpServer s, Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", s.issueToken(u));
        m.put("token_type", "bearer");
        m.put("refresh_token", UUID.randomUUID().toString());
        m.put("expires_in", 3600);
        m.put("scope", "read write");
        return Response.json(200, m);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> registrations(ErpServer s) {
        return (List<Map<String, Object>>) s.data("erp").computeIfAbsent("fcmRegistrations", k -> new ArrayList<>());
    }
}
