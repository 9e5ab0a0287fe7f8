// Stand-in server for the app's own server: the answer for every path no part registered. The
// path's last segment is read as "<resource>_<verb>" (e.g. /api/blacklist_add, /api/blacklist_list):
//   add/create/submit/send/publish/report/upload/apply/invite/join/bind/post -> stores the request's
//        parameters as a record of <resource> (owner = calling user) and answers it;
//   set/save/update/edit/modify -> merges the parameters into the user's <resource> settings object;
//   remove/delete/del/cancel/quit/unbind -> removes the user's matching records;
//   anything else (list/get/info/check/...) -> answers the user's records of <resource> that match the
//        request's parameters: {"list":[...],"total":n} merged with the settings object, if any.
// H5 pages (/h5/..., paths without /api/) get a plain HTML page instead.
package stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Generic {
    static final Set<String> ADD = new HashSet<>(Arrays.asList("add", "create", "submit", "send", "publish",
            "report", "upload", "apply", "invite", "join", "bind", "post", "follow", "like", "favorite", "claim"));
    static final Set<String> SET = new HashSet<>(Arrays.asList("set", "save", "update", "edit", "modify", "pin", "sort"));
    static final Set<String> DEL = new HashSet<>(Arrays.asList("remove", "delete", "del", "cancel", "quit",
            "unbind", "unlike", "unfollow", "dissolve"));
    static final Set<String> NOISE = new HashSet<>(Arrays.asList("url", "list", "get", "info", "check", "query",
            "fetch", "load", "detail", "data", "api", "v1", "v2", "new"));
    /** Parameters every request carries; they are not record fields or filters. */
    static final Set<String> COMMON = new HashSet<>(Arrays.asList("accid", "ttaccid", "accId", "lt", "token",
            "version", "ver", "appver", "os", "qid", "position", "timestamp", "sign", "page", "pageSize", "pageParams",
            "limit", "deviceId", "smDeviceId", "shumeiDeviceId", "apptypeid", "haslogin", "muid", "imei", "oaid",
            "androidId", "channel", "commonParam", "nonce", "userId", "uid", "userID"));

    private Generic() {
    }

    static Reply handle(Req req) {
        String path = req.path;
        if (isPage(path)) return Reply.html(StubServer.page(path));
        String last = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        List<String> tokens = new ArrayList<>(Arrays.asList(last.split("[_\\-.]+")));
        String verb = "";
        for (String t : tokens) {
            if (ADD.contains(t) || SET.contains(t) || DEL.contains(t)) verb = t;
        }
        List<String> res = new ArrayList<>();
        for (String t : tokens) {
            if (!t.isEmpty() && !t.equals(verb) && !NOISE.contains(t)) res.add(t);
        }
        String resource = res.isEmpty() ? last : String.join("_", res);
        String owner = req.user() == null ? "" : req.user();
        Map<String, Object> fields = new LinkedHashMap<>();
        Map<String, String> filter = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (COMMON.contains(e.getKey()) || e.getKey().startsWith("si_") || e.getKey().isEmpty()) continue;
            fields.put(e.getKey(), e.getValue());
            filter.put(e.getKey(), e.getValue());
        }
        if (ADD.contains(verb)) {
            fields.put("owner", owner);
            return Reply.ok(Store.add(resource, fields));
        }
        if (SET.contains(verb)) {
            Map<String, Object> s = Store.single(resource, owner);
            synchronized (Store.class) {
                s.putAll(fields);
            }
            return Reply.ok(Store.getSingle(resource, owner));
        }
        Map<String, String> mine = new LinkedHashMap<>(filter);
        mine.put("owner", owner);
        if (DEL.contains(verb)) {
            int n = Store.remove(resource, mine);
            return Reply.ok(Json.obj("removed", n));
        }
        // read: keep only filters that name a stored field
        List<Map<String, Object>> all = Store.find(resource, ownerOnly(owner));
        Map<String, String> usable = new LinkedHashMap<>();
        usable.put("owner", owner);
        for (Map.Entry<String, String> f : filter.entrySet()) {
            for (Map<String, Object> r : all) {
                if (r.containsKey(f.getKey())) {
                    usable.put(f.getKey(), f.getValue());
                    break;
                }
            }
        }
        List<Map<String, Object>> list = Store.find(resource, usable);
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> single = Store.getSingle(resource, owner);
        if (single != null) data.putAll(single);
        data.put("list", list);
        data.put("total", list.size());
        data.put("hasMore", false);
        return Reply.ok(data);
    }

    static Map<String, String> ownerOnly(String owner) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("owner", owner);
        return m;
    }

    static boolean isPage(String path) {
        return path.startsWith("/h5/") || path.endsWith(".html") || (!path.startsWith("/api/")
                && !path.startsWith("/im/") && !path.startsWith("/v1/") && !path.startsWith("/longlink"));
    }
}
