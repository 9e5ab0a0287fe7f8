/*
 * Parses a template-message request in which withShareTicket is required. The parameter list comes
 * from templateInfo when that object is present and from the top level otherwise, and one
 * TemplateParam slot is filled per entry. Execution is left to the ApiHandler default.
 */
package for_.do_.api.share;

import minigame.runtime.api.ApiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TemplateMessageHandler extends ApiHandler {
    public TemplateParam[] params;

    @Override public void parseParams(JSONObject obj) throws JSONException {
        boolean withShareTicket = obj.getBoolean("withShareTicket");
        boolean isUpdatableMessage = obj.optBoolean("isUpdatableMessage");
        String activityId = obj.optString("activityId");

        JSONObject templateInfo = obj.optJSONObject("templateInfo");
        JSONArray params;
        // A present templateInfo takes priority: if it lacks parameterList, the top-level list is
        // not consulted.
        if (templateInfo != null) {
            params = templateInfo.optJSONArray("parameterList");
        } else {
            params = obj.optJSONArray("parameterList");
        }
        if (params != null && params.length() > 0) {
            this.params = new TemplateParam[params.length()];
            for (int i = 0; i < params.length(); i++) {
                JSONObject item = params.optJSONObject(i);
                TemplateParam p = new TemplateParam();
                // Each entry must carry name and value strings, or getString throws and parsing
                // stops.
                item.getString("name");
                item.getString("value");
                this.params[i] = p;
            }
        } else {
            // An absent or empty list yields an empty array rather than null.
            this.params = new TemplateParam[0];
        }
    }

    @Override public void execute() {
        super.execute();
    }
    public static class TemplateParam {
    }
}
