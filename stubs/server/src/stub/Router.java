// Stand-in server for the app's own server: the route table. Parts register exact paths or path
// prefixes, and the success code their callers check ("0" or "200"; without one, the code read off
// the callers in ApiCodes, else "200"). Paths not registered fall to Generic (store what is posted,
// list what was stored).
package stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Router {
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** Default success code for routes that set none; most of the app's callers check "200". */
    public static final String DEFAULT_CODE = "200";

    private final Map<String, Handler> exact = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> owners = new ConcurrentHashMap<>();
    String currentPart = "core";

    /** Handles any method on this exact path. */
    public Router on(String path, Handler h) {
        if (exact.containsKey(path)) {
            System.err.println("[stub] route " + path + " of " + currentPart + " replaces the one of " + owners.get(path));
        }
        exact.put(path, h);
        owners.put(path, currentPart);
        return this;
    }

    /** Handles every path starting with this prefix (longest prefix wins). */
    public synchronized Router prefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
        return this;
    }

    /** The success code the callers of this path check ("0" or "200"). */
    public Router code(String path, String code) {
        codes.put(path, code);
        return this;
    }

    /** Registers a handler and its success code at once. */
    public Router on(String path, String code, Handler h) {
        code(path, code);
        return on(path, h);
    }

    String codeFor(String path) {
        String c = codes.get(path);
        if (c == null) c = ApiCodes.CODES.get(path);
        return c == null ? DEFAULT_CODE : c;
    }

    synchronized Handler find(String path) {
        Handler h = exact.get(path);
        if (h != null) return h;
        String best = null;
        for (String p : prefixes.keySet()) {
            if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
        }
        return best == null ? null : prefixes.get(best);
    }
}
