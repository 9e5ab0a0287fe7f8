// Stand-in server for the app's own server: a reply. The app's callers read JSON
// {"code": "0" or "200", "msg": ..., "data": ...}; which code a caller expects depends on the
// endpoint (see Router.code). Error texts are read under "msg" by most callers and under "message"
// by others (gift, first charge, airdrops), so fail() carries both. Other bodies (HTML, raw JSON) are possible too.
package stub;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    final int status;
    final String contentType;
    final String body;
    /** For JSON envelopes built by ok()/fail(): the code is filled in from the route's code. */
    final Map<String, Object> envelope;

    private Reply(int status, String contentType, String body, Map<String, Object> envelope) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.envelope = envelope;
    }

    /** {"code": <route's success code>, "msg": "success", "data": data} */
    public static Reply ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", null);
        m.put("msg", "success");
        m.put("data", data);
        return new Reply(200, "application/json; charset=utf-8", null, m);
    }

    /** {"code": code, "msg": msg, "message": msg, "data": null} with the given (error) code. */
    public static Reply fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("message", msg);
        m.put("data", null);
        return new Reply(200, "application/json; charset=utf-8", null, m);
    }

    /** A JSON body sent as is. */
    public static Reply raw(Object json) {
        return new Reply(200, "application/json; charset=utf-8", Json.write(json), null);
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html, null);
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text, null);
    }

    String render(String successCode) {
        if (envelope == null) return body;
        Map<String, Object> m = new LinkedHashMap<>(envelope);
        if (m.get("code") == null) m.put("code", successCode);
        return Json.write(m);
    }
}
