package sdk.runtime.core.report;

import org.json.JSONObject;

/**
 * One SDK report (e.g. "downloadGameRuntime"): named values, result code and message, and the
 * time from creation to setElapsed.
 */
public class ReportEvent {

    public final String name;
    public final JSONObject values = new JSONObject();
    public final long createdAt = System.currentTimeMillis();
    public int code;
    public String message;
    public long elapsed;

    public ReportEvent(String name) {
        this.name = name;
    }

    public void put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stops the clock for the game the event is about. */
    public void setElapsed(long gameId) {
        put("mg_id", gameId);
        elapsed = System.currentTimeMillis() - createdAt;
    }
}
