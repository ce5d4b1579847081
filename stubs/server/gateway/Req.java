// Stand-in gateway: one request, its parameters from the query and the form body.
package gateway;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Req {
    private static final Pattern ENCODED = Pattern.compile("%[0-9A-Fa-f]{2}");
    private static final Pattern KEY = Pattern.compile("[A-Za-z_][A-Za-z0-9_\\[\\].]*");
    public final String method, path, host, body;
    public final byte[] raw;
    public final Map<String, String> p = new LinkedHashMap<>();

    Req(String method, URI uri, String host, String body) {
        this(method, uri, host, body.getBytes(StandardCharsets.UTF_8));
    }

    Req(String method, URI uri, String host, byte[] raw) {
        String body = new String(raw, StandardCharsets.UTF_8);
        this.raw = raw;
        this.method = method;
        this.path = uri.getRawPath() == null ? "/" : uri.getRawPath().replaceAll("/+", "/");
        this.host = uri.getHost() != null ? uri.getHost() : host;
        this.body = body;
        parse(uri.getRawQuery());
        parse(body);
    }

    /** Values come as the app sends them: yjclient.sendPost does not encode; some callers encode themselves. */
    private void parse(String s) {
        if (s == null || s.isEmpty()) return;
        String last = null;
        for (String piece : s.split("&")) {
            int eq = piece.indexOf('=');
            if (eq > 0 && KEY.matcher(piece.substring(0, eq)).matches()) {
                last = piece.substring(0, eq);
                p.put(last, piece.substring(eq + 1));
            } else if (last != null) {
                p.put(last, p.get(last) + "&" + piece);
            }
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (ENCODED.matcher(e.getValue()).find()) {
                try { e.setValue(URLDecoder.decode(e.getValue(), StandardCharsets.UTF_8)); } catch (Exception ignored) { }
            }
        }
    }

    public String s(String k) { String v = p.get(k); return v == null ? "" : v; }

    public int n(String k, int def) {
        try { return Integer.parseInt(s(k).trim()); } catch (Exception e) { return def; }
    }

    public boolean has(String k) { return p.containsKey(k) && !p.get(k).isEmpty(); }
}
