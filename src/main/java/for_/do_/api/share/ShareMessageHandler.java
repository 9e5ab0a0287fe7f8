/*
 * Reads title, imageUrl, query and imageUrlId with optString, so a missing key does not throw, and
 * leaves execution to the ApiHandler default.
 */
package for_.do_.api.share;

import minigame.runtime.api.ApiHandler;

import org.json.JSONObject;

public final class ShareMessageHandler extends ApiHandler {
    @Override public void parseParams(JSONObject params) {
        String title = params.optString("title");
        String imageUrl = params.optString("imageUrl");
        String query = params.optString("query");
        String imageUrlId = params.optString("imageUrlId");
    }

    @Override public void execute() {
        super.execute();
    }
}
