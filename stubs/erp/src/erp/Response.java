// ERP stand-in for local runs and tests: an answer to one request.
package erp;

import java.nio.charset.StandardCharsets;

public final class Response {
    final int status;
    final String contentType;
    final byte[] data;

    private Response(int status, String contentType, byte[] data) {
        this.status = status;
        this.contentType = contentType;
        this.data = data;
    }

    public static Response json(int status, Object value) {
        return new Response(status, "application/json", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(int status, String contentType, byte[] data) {
        return new Response(status, contentType, data);
    }

    public static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
