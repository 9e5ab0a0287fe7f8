// Stand-in server for the app's own server: routes of the server itself.
//   GET /stub/health             -> {"code":"0","data":"ok"}
//   GET /longlink/address        -> where the long link listens: {"ip","port","tcpPort","udpPort","wsUrl"}
//   GET /longlink/ip?socketType=  -> {"code":"0","data":{"protocol":"tcp"|"udp"|"ws","ip","port","url"}} ($STUB_LL_PROTOCOL, default tcp)
//   POST /stub/push              -> pushes {"imBizType","data"} to a user's long link: params toAccid, imBizType, data (JSON)
//   POST /stub/reset             -> empties the store
package stub;

import java.util.Map;

final class CoreRoutes implements Routes {
    @Override
    public void register(Router r) {
        r.on("/stub/health", "0", req -> Reply.ok("ok"));
        r.on("/longlink/address", "0", req -> Reply.ok(Json.obj(
                "ip", "127.0.0.1",
                "port", StubServer.longLinkPort,
                "tcpPort", StubServer.longLinkPort,
                "udpPort", StubServer.longLinkPort,
                "wsUrl", "ws://127.0.0.1:" + StubServer.longLinkPort + "/ws")));
        r.on("/longlink/ip", "0", req -> {
            String protocol = System.getenv("STUB_LL_PROTOCOL");
            protocol = req.param("protocol", protocol == null || protocol.isEmpty() ? "tcp" : protocol);
            return Reply.ok(Json.obj("protocol", protocol, "ip", "127.0.0.1", "port", StubServer.longLinkPort,
                    "url", "ws://127.0.0.1:" + StubServer.longLinkPort + "/ws"));
        });
        r.on("/stub/push", "0", req -> {
            Object data = Json.tryParse(req.param("data", "{}"));
            int n = LongLink.push(req.param("toAccid"), req.param("imBizType"), data instanceof Map ? data : Json.obj());
            return Reply.ok(Json.obj("delivered", n));
        });
        r.on("/stub/reset", "0", req -> {
            Store.clear();
            return Reply.ok(null);
        });
    }
}
