// Stand-in server routes of part "foundation" (base-app: com.jallazo.business / com.jallazo.common).
//   GET  /index/get_list/get_list        -> {"code":"0","data":{}}  (HostMapper: no host is remapped)
//   POST /api/file_upload_url (multipart: file, type, session params)
//                                        -> {"code":0,"data":{"url":"http://127.0.0.1:<port>/h5/files/<id>"}}
//                                           (FileUploader; the upload is recorded in Store "uploads")
//   GET  /api/check_update_url (version) -> {"code":0,"data":{"version":<the caller's version>}}  (UpdateManager:
//                                           same version, so no upgrade is offered)
//   POST /api/invite_bind_url (other_invitecode) -> {"code":0}  (InviteCodeManager; stored in "invite_binds")
package stub.routes;

import stub.Reply;
import stub.Req;
import stub.Router;
import stub.Routes;
import stub.Store;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseAppRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.on("/index/get_list/get_list", "0", req -> Reply.ok(new LinkedHashMap<String, Object>()));

        r.on("/api/file_upload_url", "0", req -> {
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("owner", req.user() == null ? "" : req.user());
            rec.put("type", req.param("type", "0"));
            rec.put("size", req.body == null ? 0 : req.body.length());
            Map<String, Object> stored = Store.add("uploads", rec);
            String host = req.headers.getOrDefault("host", "127.0.0.1:18080");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", "http://" + host + "/h5/files/" + stored.get("id"));
            return Reply.ok(data);
        });

        r.on("/api/check_update_url", "0", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version", req.param("version", ""));
            return Reply.ok(data);
        });

        r.on("/api/invite_bind_url", "0", (Req req) -> {
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("owner", req.user() == null ? "" : req.user());
            rec.put("other_invitecode", req.param("other_invitecode", ""));
            Store.add("invite_binds", rec);
            return Reply.ok(null);
        });
    }
}
