package minigame.runtime.api;

import for_.do_.api.ui.DialogHost;

import org.json.JSONObject;

/**
 * One entry point of the mini-game API: it says which API names it serves (matches) and runs a
 * call (execute). The session gives it the dialog host of the running game. Dispatchers are made
 * per call by a DispatcherFactory registered on the GameSession.
 */
public abstract class ApiDispatcher {

    /** Host of the game's toasts, dialogs and loading overlay; null when the game has no activity. */
    public DialogHost host;

    /** The session that made this dispatcher. */
    public GameSession session;

    /** The API name and params of the call being run. */
    public String name;
    public JSONObject params;
    public String callbackId;

    public abstract boolean matches(String name, JSONObject params);

    public abstract void execute();

    /** Drops per-call state after the call. */
    public void reset() {
    }

    /**
     * Sends the result of the call to the game through the session.
     */
    public void callback(String status, JSONObject data) {
        if (session != null) {
            session.sendResult(name, callbackId, status, data);
        }
    }

    public abstract static class DispatcherFactory {
        public abstract ApiDispatcher create(JSONObject params);
    }

    /**
     * Runs one ApiHandler for one API name: parses the params, then executes; a params error is
     * answered with "fail".
     */
    public static class HandlerDispatcher extends ApiDispatcher {
        private final String apiName;
        private final ApiHandler handler;

        public HandlerDispatcher(String apiName, ApiHandler handler) {
            this.apiName = apiName;
            this.handler = handler;
            handler.dispatcher = this;
        }

        @Override
        public boolean matches(String name, JSONObject params) {
            return apiName.equals(name);
        }

        @Override
        public void execute() {
            try {
                handler.parseParams(params == null ? new JSONObject() : params);
            } catch (Exception e) {
                JSONObject json = new JSONObject();
                try {
                    json.put("errMsg", "invalid params: " + e.getMessage());
                } catch (Exception ignored) {
                }
                callback("fail", json);
                return;
            }
            handler.execute();
        }
    }
}
