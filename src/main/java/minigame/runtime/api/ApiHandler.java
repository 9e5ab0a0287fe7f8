package minigame.runtime.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a wx-style mini-game API handler (showToast, showModal...). The dispatcher that runs it
 * is set before parseParams and execute are called; results go back through callback.
 */
public abstract class ApiHandler {

    public ApiDispatcher dispatcher;

    /** Reads the call's params; throws when a required one is missing. */
    public void parseParams(JSONObject params) throws JSONException {
    }

    /** Default for an API this app does not provide: answers "fail" with errMsg "not supported". */
    public void execute() {
        JSONObject json = new JSONObject();
        try {
            json.put("errMsg", "not supported");
        } catch (JSONException ignored) {
        }
        callback("fail", json);
    }

    /** Answers the call: status is "success" or "fail", data may be null. */
    public void callback(String status, JSONObject data) {
        if (dispatcher != null) {
            dispatcher.callback(status, data);
        }
    }
}
