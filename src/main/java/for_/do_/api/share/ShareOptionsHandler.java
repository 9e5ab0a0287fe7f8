/*
 * Reads the optional withShareTicket flag, which is false when absent, and leaves execution to the
 * ApiHandler default.
 */
package for_.do_.api.share;

import minigame.runtime.api.ApiHandler;

import org.json.JSONObject;

public final class ShareOptionsHandler extends ApiHandler {

    @Override public void parseParams(JSONObject params) {
        boolean withShareTicket = params.optBoolean("withShareTicket");
    }

    @Override public void execute() {
        super.execute();
    }
}
