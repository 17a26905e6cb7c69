// ERP stand-in for local runs and tests: circulars and notifications (data/messages.json), their
// read flags, the unread count, attachment downloads (data/files) and the senders' images.
package erp;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public final class MessagesApi {
    private static final String BASE = "rest/systemInternalMessagesResource/";

    private MessagesApi() { }

    public static void register(ErpServer s) {
        // Circulars: the ad hoc messages of a type sent to the user.
        s.route("GET", BASE + "findAdhocNotificationByUserId", true, r -> {
            Set<Long> ids = recipients(s, r);
            if (ids == null) return Response.json(403, Map.of("message", "Not your student"));
            return page(s, r, ids, true);
        });

        // Notifications: every message of a type sent to the user (and to the parent), ad hoc ones
        // only when whetherAdhoc is true.
        s.route("GET", BASE + "findAllByUserIdAndType", true, r -> {
            Set<Long> ids = recipients(s, r);
            if (ids == null) return Response.json(403, Map.of("message", "Not your student"));
            return page(s, r, ids, false);
        });

        // Marks a message read for the token's user.
        s.route("PUT", BASE + "changeMessageStatus", true, r -> {
            Map<String, Object> m = message(s, ErpServer.num(r.params.get("messageId"), -1));
            if (m == null || !visible(s, r.user, m)) return Response.json(404, Map.of("message", "No such message"));
            List<Object> readBy = list(m, "readBy");
            synchronized (readBy) {
                if (!readBy.contains(ErpServer.num(r.user, "userId"))) readBy.add(ErpServer.num(r.user, "userId"));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("messageId", m.get("messageId"));
            out.put("whetherRead", true);
            out.put("status", "Success");
            return Response.json(200, out);
        });

        // The token's user's unread messages (of messageType when given; for userId when given).
        s.route("GET", BASE + "findUnreadMessageCount", true, r -> {
            Set<Long> ids = new LinkedHashSet<>();
            ids.add(ErpServer.num(r.user, "userId"));
            String student = r.params.get("userId");
            if (student != null && !student.isEmpty()) {
                if (!s.studentsOf(r.user).contains(ErpServer.num(student, -1))) return Response.json(403, Map.of("message", "Not your student"));
                ids.add(ErpServer.num(student, -1));
            }
            String type = r.params.get("messageType");
            long count = 0;
            for (Map<String, Object> m : messages(s)) {
                if (type != null && !type.isEmpty() && !type.equals(m.get("messageType"))) continue;
                if (sentTo(m, ids) && !list(m, "readBy").contains(ErpServer.num(r.user, "userId"))) count++;
            }
            return Response.json(200, Map.of("count", count));
        });

        // The attachment's file: by id in the path (GET), or by "id" in the request body (POST).
        s.route("GET", BASE + "downloadAttachment/", true, r ->
                attachment(s, r, ErpServer.num(r.path.substring(r.path.lastIndexOf('/') + 1), -1)));
        s.route("POST", BASE + "downloadAttachment/", true, r ->
                attachment(s, r, ErpServer.num(r.params.get("id"), -1)));

        // A sender's image: a plain square in the colour the data gives it.
        s.route("GET", "resources/images/uploads/", false, r -> {
            Object colour = ErpServer.map(s.data("messages").get("images")).get(r.path.substring(r.path.lastIndexOf('/') + 1));
            if (colour == null) return Response.text(404, "No such image");
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(Color.decode(String.valueOf(colour)));
            g.fillRect(0, 0, 32, 32);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return Response.bytes(200, "image/png", png.toByteArray());
        });
    }

    /** The user ids a list asks for: userId (own or own student's) and parentUserId (own); null if not allowed. */
    private static Set<Long> recipients(ErpServer s, Request r) {
        Set<Long> ids = new LinkedHashSet<>();
        String student = r.params.get("userId");
        long id = student == null || student.isEmpty() ? ErpServer.num(r.user, "userId") : ErpServer.num(student, -1);
        if (!s.studentsOf(r.user).contains(id)) return null;
        ids.add(id);
        String parent = r.params.get("parentUserId");
        if (parent != null && !parent.isEmpty()) {
            if (ErpServer.num(parent, -1) != ErpServer.num(r.user, "userId")) return null;
            ids.add(ErpServer.num(parent, -1));
        }
        return ids;
    }

    /** The rows of messageType sent to ids, newest first, from start, at most limit of them (-1: all). */
    private static Response page(ErpServer s, Request r, Set<Long> ids, boolean adhocOnly) {
        String type = r.params.getOrDefault("messageType", "");
        boolean withAdhoc = Boolean.parseBoolean(r.params.getOrDefault("whetherAdhoc", "false").toLowerCase());
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : messages(s)) {
            boolean adhoc = Boolean.TRUE.equals(m.get("whetherAdhoc"));
            if (!type.equals(m.get("messageType")) || !sentTo(m, ids)) continue;
            if (adhocOnly ? adhoc : (withAdhoc || !adhoc)) found.add(m);
        }
        found.sort(Comparator.comparingLong((Map<String, Object> m) -> (Long) m.get("date_long")).reversed());
        int total = found.size();
        int start = (int) Math.max(0, Math.min(ErpServer.num(r.params.getOrDefault("start", "0"), -1), total));
        long limit = ErpServer.num(r.params.getOrDefault("limit", "-1"), -1);
        int end = limit < 0 ? total : (int) Math.min(total, start + limit);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> m : found.subList(start, end)) rows.add(row(s, r.user, m));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("rows", rows);
        out.put("total", (long) total);
        return Response.json(200, out);
    }

    /** One message as the app reads it, with date and time in the user's academy formats. */
    private static Map<String, Object> row(ErpServer s, Map<String, Object> user, Map<String, Object> m) {
        Date at = new Date((Long) m.get("date_long"));
        List<Object> docs = new ArrayList<>();
        for (Object id : list(m, "attachmentIds")) {
            Map<String, Object> a = attachment(s, (Long) id);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", a.get("id"));
            d.put("documentName", a.get("documentName"));
            docs.add(d);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        for (String k : new String[]{"messageId", "subject", "userName", "imageUrl", "msgContent", "date_long"})
            row.put(k, m.get(k));
        row.put("date", new SimpleDateFormat(String.valueOf(user.getOrDefault("academyDateFormat", "dd/MM/yyyy"))).format(at));
        row.put("creationTime", new SimpleDateFormat(String.valueOf(user.getOrDefault("academyTimeFormat", "hh:mm a"))).format(at));
        row.put("whetherAttachement", !docs.isEmpty());
        row.put("whetherRead", list(m, "readBy").contains(ErpServer.num(user, "userId")));
        row.put("msgDocuments", docs);
        return row;
    }

    private static Response attachment(ErpServer s, Request r, long id) throws Exception {
        Map<String, Object> a = attachment(s, id);
        boolean mine = false;
        if (a != null) {
            for (Map<String, Object> m : messages(s))
                if (list(m, "attachmentIds").contains(id) && visible(s, r.user, m)) mine = true;
        }
        Path file = a == null ? null : s.dataDir().resolve("files").resolve(String.valueOf(a.get("file")));
        if (!mine || !Files.isRegularFile(file)) return Response.text(404, "Attachment not found");
        String name = file.getFileName().toString();
        String type = name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        return Response.bytes(200, type, Files.readAllBytes(file));
    }

    /** Sent to the user, or to one of the user's students. */
    private static boolean visible(ErpServer s, Map<String, Object> user, Map<String, Object> m) {
        for (Object id : list(m, "userIds")) if (s.studentsOf(user).contains((Long) id)) return true;
        return false;
    }

    private static boolean sentTo(Map<String, Object> m, Set<Long> ids) {
        for (Object id : list(m, "userIds")) if (ids.contains((Long) id)) return true;
        return false;
    }

    private static List<Map<String, Object>> messages(ErpServer s) {
        return ErpServer.list(s.data("messages"), "messages");
    }

    private static Map<String, Object> message(ErpServer s, long id) {
        for (Map<String, Object> m : messages(s)) if (Long.valueOf(id).equals(m.get("messageId"))) return m;
        return null;
    }

    private static Map<String, Object> attachment(ErpServer s, long id) {
        for (Map<String, Object> a : ErpServer.list(s.data("messages"), "attachments"))
            if (Long.valueOf(id).equals(a.get("id"))) return a;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) { return (List<Object>) m.get(key); }
}
