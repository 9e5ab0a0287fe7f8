// Stand-in server for the app's own server: one HTTP request, with its parameters merged from the
// query string, a form body and a JSON object body.
package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    public final String method;
    public final String path;
    public final Map<String, String> headers;
    /** All parameters as strings (query, form, top-level JSON fields). */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The parsed JSON body (Map or List), or null. */
    public final Object json;
    public final String body;

    Req(String method, String path, String query, Map<String, String> headers, String body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        parseForm(query, params);
        Object j = null;
        String ct = headers.getOrDefault("content-type", "");
        if (body != null && !body.isEmpty()) {
            if (ct.contains("json") || body.trim().startsWith("{") || body.trim().startsWith("[")) {
                j = Json.tryParse(body);
            }
            if (j instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) j).entrySet()) {
                    Object v = e.getValue();
                    params.put(String.valueOf(e.getKey()), v instanceof String ? (String) v : Json.write(v));
                }
            } else if (j == null) {
                parseForm(body, params);
            }
        }
        this.json = j;
    }

    static void parseForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            out.put(dec(k), dec(v));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return s;
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The calling user, from the usual account parameters or an "accid" header. */
    public String user() {
        for (String k : new String[]{"accid", "ttaccid", "accId", "userID", "userId", "uid"}) {
            String v = params.get(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return headers.get("accid");
    }

    /** The JSON body as a map (empty when the body is not a JSON object). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> jsonObject() {
        return json instanceof Map ? (Map<String, Object>) json : new LinkedHashMap<>();
    }
}
