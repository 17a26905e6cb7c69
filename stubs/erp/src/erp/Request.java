// ERP stand-in for local runs and tests: one HTTP request as the routes see it.
package erp;

import java.util.Map;

public final class Request {
    public final String method, path;
    /** Query, form body and the top-level fields of a JSON object body, as strings. */
    public final Map<String, String> params;
    public final String body;
    /** The bearer token's user from the users data, null if none. */
    public final Map<String, Object> user;
    /** The bearer token sent, null if none. */
    String token;

    Request(String method, String path, Map<String, String> params, String body, Map<String, Object> user) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.body = body;
        this.user = user;
    }

    public Object json() { return Json.parse(body); }
}
