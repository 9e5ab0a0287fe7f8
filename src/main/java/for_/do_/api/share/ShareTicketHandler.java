/*
 * Requires shareTicket, so parseParams throws without it, reads an optional timeout that defaults
 * to 0, and leaves execution to the ApiHandler default.
 */
package for_.do_.api.share;

import minigame.runtime.api.ApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareTicketHandler extends ApiHandler {

    @Override public void parseParams(JSONObject params) throws JSONException {
        String shareTicket = params.getString("shareTicket");
        int timeout = params.optInt("timeout");
    }

    @Override public void execute() {
        super.execute();
    }
}
