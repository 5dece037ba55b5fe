package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as the app sends it. The app puts values into the query string without URL-encoding
 * them (a few it encodes with URLEncoder), so the query is parsed leniently: split on '&', each pair
 * on its first '='; param() decodes only valid %XX escapes and keeps '+' (the app sends '+' in
 * numbers and text), formParam() decodes as a URL-encoded form ('+' is a space) for the values the
 * app does encode. A name given more than once keeps its first value.
 */
public final class Request {

    public final String method;
    public final String path;
    /** The endpoint name: the last segment of the path. */
    public final String name;
    /** The query string as received (null when there is none). */
    public final String rawQuery;
    /** The body as UTF-8 text ("" when there is none). */
    public final String body;
    /** The Host header as the app sent it (host:port it reached this server at); null when absent. */
    public final String host;

    private final Map<String, String> rawParams;

    public Request(String method, String path, String name, String rawQuery, String body) {
        this(method, path, name, rawQuery, body, null);
    }

    public Request(String method, String path, String name, String rawQuery, String body, String host) {
        this.host = host;
        this.method = method;
        this.path = path;
        this.name = name;
        this.rawQuery = rawQuery;
        this.body = body;
        this.rawParams = parse(rawQuery);
    }

    /** All parameters as received, in order, not decoded. */
    public Map<String, String> rawParams() {
        return Collections.unmodifiableMap(rawParams);
    }

    /** The parameter's value with %XX escapes decoded and '+' kept; null when absent. The name is
     *  matched exactly, else ignoring case (the app spells some names differently per call). */
    public String param(String name) {
        String raw = raw(name);
        return raw == null ? null : decode(raw, false);
    }

    /** The parameter's value decoded as a URL-encoded form value ('+' is a space); for the values the
     *  app encodes with URLEncoder. Null when absent. */
    public String formParam(String name) {
        String raw = raw(name);
        return raw == null ? null : decode(raw, true);
    }

    /** The body parsed as JSON (lenient). */
    public JsonElement json() {
        return new JsonParser().parse(body);
    }

    private String raw(String name) {
        String value = rawParams.get(name);
        if (value != null) {
            return value;
        }
        for (Map.Entry<String, String> e : rawParams.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), false);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!params.containsKey(key)) {
                params.put(key, value);
            }
        }
        return params;
    }

    /** Decodes %XX escapes (UTF-8 bytes) where two hex digits follow the '%'; any other '%' stays as
     *  it is. With plusIsSpace, '+' becomes a space. */
    static String decode(String s, boolean plusIsSpace) {
        if (s.indexOf('%') < 0 && !(plusIsSpace && s.indexOf('+') >= 0)) {
            return s;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                bytes.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
                continue;
            }
            flush(bytes, out);
            out.append(plusIsSpace && c == '+' ? ' ' : c);
            i++;
        }
        flush(bytes, out);
        return out.toString();
    }

    private static void flush(ByteArrayOutputStream bytes, StringBuilder out) {
        if (bytes.size() > 0) {
            out.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            bytes.reset();
        }
    }

    private static int hex(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }
}
