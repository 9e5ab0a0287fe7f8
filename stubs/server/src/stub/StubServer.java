// Stand-in for the app's own server (every ApiUrls / UrlConfig / H5 URL and the long link). A small
// HTTP server on 127.0.0.1:$STUB_PORT (default 18080) keeping its state in memory (Store). Routes
// come from the classes in package stub.routes (one file per part, see README.md); unregistered
// paths go to Generic. H5 URLs get a plain HTML page. The long link (TCP/UDP frames
// 0xCCBBCC|len|payload, and WebSocket) listens on $STUB_LL_PORT (default STUB_PORT+1), see LongLink.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    static final Router ROUTER = new Router();
    static int httpPort;
    static int longLinkPort;

    public static void main(String[] args) throws Exception {
        httpPort = envInt("STUB_PORT", 18080);
        longLinkPort = envInt("STUB_LL_PORT", httpPort + 1);
        loadRoutes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 64);
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        LongLink.start(longLinkPort);
        System.out.println("[stub] HTTP on http://127.0.0.1:" + httpPort + "  long link (tcp/udp/ws) on 127.0.0.1:" + longLinkPort);
    }

    static int envInt(String name, int def) {
        try {
            String v = System.getenv(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Loads every stub.routes.* class that implements Routes. */
    static void loadRoutes() throws Exception {
        new CoreRoutes().register(ROUTER);
        URL dir = StubServer.class.getResource("routes");
        List<String> names = new ArrayList<>();
        if (dir != null && "file".equals(dir.getProtocol())) {
            String[] files = new File(dir.toURI()).list();
            if (files != null) {
                for (String f : files) {
                    if (f.endsWith(".class") && !f.contains("$")) names.add(f.substring(0, f.length() - 6));
                }
            }
        }
        java.util.Collections.sort(names);
        for (String n : names) {
            Class<?> c = Class.forName("stub.routes." + n);
            if (Routes.class.isAssignableFrom(c) && !c.isInterface()) {
                ROUTER.currentPart = n;
                ((Routes) c.getDeclaredConstructor().newInstance()).register(ROUTER);
                System.out.println("[stub] routes: " + n);
            }
        }
        ROUTER.currentPart = "core";
    }

    static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Req req = new Req(ex.getRequestMethod(), path, query, headers, body);
            Router.Handler h = ROUTER.find(path);
            Reply reply;
            try {
                reply = h != null ? h.handle(req) : Generic.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.fail("500", String.valueOf(e.getMessage()));
            }
            if (reply == null) reply = Reply.ok(null);
            String text = reply.render(ROUTER.codeFor(path));
            byte[] out = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
            if (System.getenv("STUB_QUIET") == null) {
                System.out.println("[stub] " + req.method + " " + path + " -> " + (text == null ? "" : text.length() > 200 ? text.substring(0, 200) + "..." : text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    /** The plain page served for H5 URLs: its title is the page's path. */
    static String page(String path) {
        String name = path.replaceAll("[<>&\"]", "");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head>"
                + "<body><h3>" + name + "</h3><p>stand-in page</p></body></html>";
    }
}
