// Stand-in server routes of part "foundation" (base-lib: com.jallazo.lib / business utilities).
//   POST /api/stat_event_url  (action, eventId, extra, ts + session params)
//                             -> {"code":"0"}  (business/track/EventTracker: UI click/show tracking;
//                                each post is stored in Store "stat_events")
//   POST /api/stat_report_url (the fields of a StatEvent: eventId, code, message, content, ... + ts)
//                             -> {"code":"0"}  (business/analytics/report/AnalyticsReporter; stored in
//                                Store "stat_reports")
package stub.routes;

import stub.Reply;
import stub.Router;
import stub.Routes;
import stub.Store;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseLibRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.on("/api/stat_event_url", "0", req -> {
            Map<String, Object> rec = new LinkedHashMap<>(req.params);
            rec.put("owner", req.user() == null ? "" : req.user());
            Store.add("stat_events", rec);
            return Reply.ok(null);
        });

        r.on("/api/stat_report_url", "0", req -> {
            Map<String, Object> rec = new LinkedHashMap<>(req.params);
            rec.put("owner", req.user() == null ? "" : req.user());
            Store.add("stat_reports", rec);
            return Reply.ok(null);
        });
    }
}
