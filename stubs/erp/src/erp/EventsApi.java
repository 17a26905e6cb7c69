// ERP stand-in for local runs and tests: the student's event calendar.
package erp;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The student's event calendar; times are worked out from the request time (data/events.json). */
public final class EventsApi {
    private EventsApi() {
    }

    public static void register(ErpServer s) {
        s.route("GET", "rest/eventCalendar/getStudentEventsForApp", true, r -> list(s, r));
    }

    @SuppressWarnings("unchecked")
    static Response list(ErpServer s, Request r) {
        Set<Object> ids = students(s, r.user, ErpServer.num(r.params.get("studentId"), -1));
        if (ids == null) {
            return Response.json(403, Map.of("message", "Not your student"));
        }
        long now = System.currentTimeMillis();
        List<Object> rows = new ArrayList<>();
        for (Object o : (List<Object>) s.data("events").get("events")) {
            Map<String, Object> e = (Map<String, Object>) o;
            List<Object> who = (List<Object>) e.get("studentIds");
            if (who == null || !Collections.disjoint(who, ids)) {
                rows.add(row(e, now));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("rows", ErpServer.page(rows, r));
        out.put("total", (long) rows.size());
        return Response.json(200, out);
    }

    /** One event as the app reads it, with start_long / end_long from the offsets. */
    static Map<String, Object> row(Map<String, Object> e, long now) {
        long start;
        long end;
        if (Boolean.TRUE.equals(e.get("isCompleteDay"))) {
            ZoneId zone = ZoneId.systemDefault();
            LocalDate day = LocalDate.now(zone).plusDays((Long) e.get("startDayOffset"));
            start = day.atStartOfDay(zone).toInstant().toEpochMilli();
            end = day.plusDays((Long) e.get("days")).atStartOfDay(zone).toInstant().toEpochMilli() - 1;
        } else {
            long minute = 60_000L;
            start = (now / minute + (Long) e.get("startOffsetMinutes")) * minute;
            end = start + (Long) e.get("durationMinutes") * minute;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        for (String k : new String[]{"id", "eventId", "title", "eventName", "notes", "eventBanner",
                "eventVenue", "conductedBy", "isCompleteDay", "isRecurring"}) {
            row.put(k, e.get(k));
        }
        row.put("start_long", start);
        row.put("end_long", end);
        return row;
    }

    /** The asked id and, for a parent, the parent's students; null unless it is the token's user or their student. */
    static Set<Object> students(ErpServer s, Map<String, Object> user, long id) {
        List<Object> mine = s.studentsOf(user);
        Set<Object> ids = new HashSet<>();
        ids.add(id);
        if (Long.valueOf(id).equals(user.get("userId"))) {
            ids.addAll(mine);
        }
        return mine.contains(id) ? ids : null;
    }
}
