/*
 * Reads the payment request fields, where a missing mode, offerId or currencyType makes
 * parseParams throw. execute always answers "fail" with errMsg "not impl" and errCode 1.
 */
package for_.do_.api.payment;

import minigame.runtime.api.ApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestPaymentHandler extends ApiHandler {

    @Override public void parseParams(JSONObject params) throws JSONException {
        String mode = params.getString("mode");
        int env = params.optInt("env");
        String offerId = params.getString("offerId");
        String currencyType = params.getString("currencyType");
        String platform = params.optString("platform");
        int buyQuantity = params.optInt("buyQuantity");
        // zoneId falls back to "1" when it is absent.
        String zoneId = params.optString("zoneId", "1");
    }

    @Override public void execute() {
        JSONObject json = new JSONObject();
        try {
            json.put("errMsg", "not impl");
            json.put("errCode", 1);
        } catch (JSONException ignore) {}
        callback("fail", json);
    }
}
