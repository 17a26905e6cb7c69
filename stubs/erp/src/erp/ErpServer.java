// ERP stand-in for local runs and tests: a small JDK HTTP server that answers the app's calls
// from the data files in stubs/erp/data. Start: javac -d /tmp/erp stubs/erp/src/erp/*.java && java -cp /tmp/erp erp.ErpServer [port] (see README).
package erp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ErpServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Map<String, Object>> data = new ConcurrentHashMap<>();
    private final Path dataDir;
    private final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> auths = new ConcurrentHashMap<>();

    private ErpServer(HttpServer http, Path dataDir) throws IOException {
        this.http = http;
        this.dataDir = dataDir;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path f : files) {
                String name = f.getFileName().toString().replace(".json", "");
                data.put(name, map(Json.parse(Files.readString(f))));
            }
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "erp-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Port 0 takes any free port; every start reads the data files afresh. */
    public static ErpServer start(int port, Path dataDir) {
        try {
            ErpServer s = new ErpServer(HttpServer.create(new InetSocketAddress(port), 0), dataDir);
            LoginApi.register(s);
            OtherApi.register(s);
            MessagesApi.register(s);
            EventsApi.register(s);
            FeesApi.register(s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://localhost:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The parsed data/<name>.json, mutable, shared by all routes. */
    public Map<String, Object> data(String fileBaseName) { return data.get(fileBaseName); }

    /** The folder of the data files the stand-in was started with. */
    public Path dataDir() { return dataDir; }

    /** Exact path, or every path under it when it ends with "/"; auth asks for a valid bearer token. */
    public void route(String method, String path, boolean auth, Route r) {
        routes.put(method + " " + path, r);
        auths.put(method + " " + path, auth);
    }

    /** The users of erp.json. */
    List<Map<String, Object>> users() { return list(data("erp"), "users"); }

    Map<String, Object> userByName(String name) {
        for (Map<String, Object> u : users()) if (String.valueOf(u.get("username")).equalsIgnoreCase(name)) return u;
        return null;
    }

    /** The user's own userId and, for a parent, the userIds of the parent's students (ids as stored). */
    List<Object> studentsOf(Map<String, Object> user) {
        List<Object> ids = new ArrayList<>();
        ids.add(user.get("userId"));
        for (Map<String, Object> st : list(data("erp"), "students"))
            if (user.get("userId").equals(st.get("parentUserId"))) ids.add(st.get("userId"));
        return ids;
    }

    String issueToken(Map<String, Object> user) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, user);
        return t;
    }

    void revoke(String token) { if (token != null) tokens.remove(token); }

    private void serve(HttpExchange ex) throws IOException {
        Response res;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            String key = method + " " + path;
            if (!routes.containsKey(key)) {
                key = null;
                for (String k : routes.keySet())
                    if (k.endsWith("/") && (method + " " + path).startsWith(k) && (key == null || k.length() > key.length())) key = k;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.toLowerCase().startsWith("bearer ") ? auth.substring(7).trim() : null;
            Map<String, Object> user = token == null ? null : tokens.get(token);
            if (key == null) res = Response.text(404, "no such endpoint: " + method + " /" + path);
            else if (auths.get(key) && user == null) res = Response.json(401, Map.of("error", "invalid_token"));
            else {
                Map<String, String> params = new LinkedHashMap<>();
                form(ex.getRequestURI().getRawQuery(), params);
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.contains("x-www-form-urlencoded")) form(body, params);
                else if (body.trim().startsWith("{")) {
                    for (Map.Entry<String, Object> e : map(Json.parse(body)).entrySet()) {
                        Object v = e.getValue();
                        if (v != null) params.put(e.getKey(), v instanceof String ? (String) v : Json.write(v));
                    }
                }
                Request req = new Request(method, path, params, body, user);
                req.token = token;
                res = routes.get(key).handle(req);
            }
        } catch (Exception e) {
            res = Response.text(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, res.data.length == 0 ? -1 : res.data.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(res.data); }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** One page of rows by the "start" and "limit" params (limit -1 or none: all). */
    public static List<Object> page(List<?> rows, Request r) {
        int start = Integer.parseInt(r.params.getOrDefault("start", "0"));
        int limit = Integer.parseInt(r.params.getOrDefault("limit", "-1"));
        int end = limit < 0 ? rows.size() : Math.min(rows.size(), start + limit);
        return new ArrayList<>(rows.subList(Math.min(start, end), end));
    }

    /** A list field of a data file. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(Map<String, Object> file, String key) {
        return (List<Map<String, Object>>) file.get(key);
    }

    /** A number field as long (0 when missing). */
    public static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? 0 : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
    }

    /** A number param as long (dflt when missing or not a number). */
    static long num(String v, long dflt) {
        try {
            return v == null ? dflt : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    public static void main(String[] a) throws InterruptedException {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 8080;
        Path dir = Paths.get(a.length > 1 ? a[1] : "stubs/erp/data");
        ErpServer s = start(port, dir);
        System.out.println("ERP stand-in at " + s.baseUrl() + " (data " + dir.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }
}
