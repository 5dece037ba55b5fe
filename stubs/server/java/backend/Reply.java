package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

/**
 * A reply. The app cleans most replies by removing every backslash and then one '"' at each end,
 * and some by cutting the first and last character whatever they are; so:
 * - quoted(...) / quotedJson(...) send a JSON string literal, e.g. "[{\"a\":1}]", which both
 *   cleanings turn back into the text: the shape to use wherever the code strips the ends;
 * - text(...) / json(...) send the text or JSON bare, where the code parses it as it comes.
 * GSON writes no HTML escapes (the app would turn \u003d into u003d) and keeps null fields.
 */
public final class Reply {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";

    public final int status;
    public final String contentType;
    public final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** The text as a quoted JSON string: Session Expired -> "Session Expired". */
    public static Reply quoted(String text) {
        return new Reply(200, JSON, utf8(GSON.toJson(text)));
    }

    /** value as JSON, sent as a quoted JSON string: [{"a":1}] -> "[{\"a\":1}]". */
    public static Reply quotedJson(Object value) {
        return quoted(GSON.toJson(value));
    }

    /** The text as it is. */
    public static Reply text(String text) {
        return new Reply(200, TEXT, utf8(text));
    }

    /** value as bare JSON. */
    public static Reply json(Object value) {
        return new Reply(200, JSON, utf8(GSON.toJson(value)));
    }

    /** The reply to a request whose sessionid/handler the server did not give (or that expired). */
    public static Reply sessionExpired() {
        return quoted("Session Expired");
    }

    /** An XML document (a SOAP envelope) with that status. */
    public static Reply xml(int status, String xml) {
        return new Reply(status, "text/xml; charset=utf-8", utf8(xml));
    }

    public static Reply png(byte[] png) {
        return new Reply(200, "image/png", png);
    }

    public static Reply notFound(String message) {
        return new Reply(404, TEXT, utf8(message));
    }

    static Reply error(String message) {
        return new Reply(500, TEXT, utf8(message));
    }

    /** The start of the body, for the request log. */
    String preview() {
        if (contentType.startsWith("image/")) {
            return "[" + body.length + " bytes " + contentType + "]";
        }
        String s = new String(body, StandardCharsets.UTF_8);
        return s.length() > 200 ? s.substring(0, 200) + "..." : s;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
