// ERP stand-in for local runs and tests: password reset, profile picture, calendar, holidays,
// drop-downs, timetable courses, request withdrawal, siblings and a parent's students.
package erp;

import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class OtherApi {
    private OtherApi() { }

    public static void register(ErpServer s) {
        Map<String, Object> erp = s.data("erp");
        Map<Long, byte[]> pictures = new java.util.concurrent.ConcurrentHashMap<>();

        s.route("POST", "rest/users/resetPassword", false, r -> {
            Map<String, Object> u = s.userByName(r.params.getOrDefault("username", ""));
            if (u == null) return Response.json(200, Map.of("status", "Failed", "message", "No user with this username"));
            u.put("passwordResetPending", true);
            String mail = String.valueOf(u.get("emailId"));
            return Response.json(200, Map.of("status", "Success", "message", "A reset link was sent to " + mail.charAt(0) + "***" + mail.substring(mail.indexOf('@'))));
        });

        s.route("POST", "rest/personImage/uploadeB64Image", true, r -> {
            long personId = ErpServer.num(r.user, "personId");
            byte[] image;
            try {
                image = Base64.getDecoder().decode(r.params.getOrDefault("image", "").trim());
            } catch (IllegalArgumentException e) {
                return Response.json(400, Map.of("status", "Failed", "message", "The picture is not base64"));
            }
            if (image.length == 0) return Response.json(400, Map.of("status", "Failed", "message", "No picture"));
            pictures.put(personId, image);
            String url = "rest/users/downloadBase64Image?personId=" + personId;
            r.user.put("photoURL", url);
            return Response.json(200, Map.of("status", "Success", "photoURL", url, "size", image.length));
        });

        s.route("GET", "rest/users/downloadBase64Image", true, r -> {
            byte[] image = pictures.get(Long.parseLong(r.params.getOrDefault("personId", "0")));
            if (image == null) return Response.json(404, Map.of("status", "Failed"));
            return Response.json(200, Map.of("image", Base64.getEncoder().encodeToString(image)));
        });

        s.route("POST", "rest/person/removeProfilePhoto", true, r -> {
            boolean had = pictures.remove(ErpServer.num(r.user, "personId")) != null;
            r.user.put("photoURL", "");
            return Response.json(200, Map.of("status", had ? "Success" : "Failed"));
        });

        s.route("GET", "rest/studentCalendar/findByStudent", true, r ->
                rows(erp, "calendar", r, e -> same(e, "sectionId", r)));
        s.route("GET", "rest/studentCalendar/findByStudentMonthWise", true, r ->
                rows(erp, "calendar", r, e -> same(e, "sectionId", r) && inMonth(e, r)));
        s.route("GET", "rest/studentCalendar/findByStudentCourseWise", true, r ->
                rows(erp, "calendar", r, e -> same(e, "sectionId", r) && same(e, "courseId", r)));
        s.route("GET", "rest/holiday/findHolidaysMonthWise", true, r ->
                rows(erp, "holidays", r, e -> same(e, "academyLocationId", r) && inMonth(e, r)));
        s.route("GET", "rest/dropDown/findAll", true, r ->
                rows(erp, "dropDowns", r, e -> e.get("dropDownType").equals(r.params.get("dropDownType"))));
        s.route("GET", "rest/timetable/findCoursesOfSection", true, r ->
                rows(erp, "timetableCourses", r, e -> same(e, "sectionId", r) && (!r.params.containsKey("periodId") || same(e, "periodId", r))));

        s.route("GET", "rest/programBatchPeriodConfiguration/findByPeriodId", true, r -> {
            for (Map<String, Object> p : ErpServer.list(erp, "periods")) if (same(p, "periodId", r)) return Response.json(200, p);
            return Response.json(404, Map.of("status", "Failed", "message", "No such period"));
        });

        s.route("PUT", "rest/certificateServiceRequest/withdrawRequest", true, r -> {
            for (Map<String, Object> q : ErpServer.list(erp, "requests")) {
                if (!same(q, "requestId", r)) continue;
                if (!s.studentsOf(r.user).contains(q.get("userId")))
                    return Response.json(403, Map.of("status", "Failed", "message", "Not your request"));
                if (!"Pending".equals(q.get("status")))
                    return Response.json(200, Map.of("status", "Failed", "message", "Only a pending request can be withdrawn"));
                q.put("status", "Withdrawn");
                return Response.json(200, Map.of("status", "Success", "requestId", q.get("requestId")));
            }
            return Response.json(404, Map.of("status", "Failed", "message", "No such request"));
        });

        // A student's siblings (the other students of the student's parent); for a parent, the parent's students.
        s.route("GET", "rest/student/findAssociatedSiblings", true, r -> {
            long self = Long.parseLong(r.params.getOrDefault("userId", String.valueOf(r.user.get("userId"))));
            if (!s.studentsOf(r.user).contains(self)) return Response.json(403, Map.of("status", "Failed"));
            long parent = self;
            for (Map<String, Object> st : ErpServer.list(erp, "students")) if (ErpServer.num(st, "userId") == self) parent = ErpServer.num(st, "parentUserId");
            long p = parent;
            return rows(erp, "students", r, st -> ErpServer.num(st, "parentUserId") == p && ErpServer.num(st, "userId") != self);
        });
    }

    private static Response rows(Map<String, Object> erp, String key, Request r, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : ErpServer.list(erp, key)) {
            if (!keep.test(e)) continue;
            out.add(e);
        }
        return Response.json(200, Map.of("rows", ErpServer.page(out, r), "totalCount", out.size()));
    }

    private static boolean same(Map<String, Object> e, String key, Request r) {
        return String.valueOf(e.get(key)).equals(r.params.get(key));
    }

    /** The entry overlaps the "month" (1-12) of the "year" given, in UTC. */
    private static boolean inMonth(Map<String, Object> e, Request r) {
        YearMonth ym = YearMonth.of(Integer.parseInt(r.params.get("year")), Integer.parseInt(r.params.get("month")));
        long from = ym.atDay(1).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        long to = ym.plusMonths(1).atDay(1).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        return ErpServer.num(e, "start_long") < to && ErpServer.num(e, "end_long") >= from;
    }
}
