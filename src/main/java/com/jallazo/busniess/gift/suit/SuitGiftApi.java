/*
 * Fetches the gift list of a suit for one gift id over HTTP, sending the account token, and parses
 * the JSON reply into GiftEntity objects. On success the list goes to callback.onSuccess, and the
 * suit's total price goes in the message slot as a decimal string. Every other outcome ends in
 * onError(1, ""). The callback may be null, in which case the result is dropped.
 */
package com.jallazo.busniess.gift.suit;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.resource.GiftHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuitGiftApi {

    /**
     * Returns at once; the callback runs later from the HttpClient response handler, so callers
     * must not expect the list when this method returns.
     */
    public static void fetchSuitGifts(final String giftId, final ResultWithMessageCallback<List<GiftEntity>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", AccountManager.getToken());
        params.put("gift_id", giftId);
        HttpClient.request(ApiUrls.SUIT_GIFT_LIST_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    JSONObject jsonObject = object.optJSONObject("data");
                    // Only code 0 with a data object counts as success; a reply such as {"code":0}
                    // with no "data" falls through to onError.
                    if (code == 0 && jsonObject != null) {
                        // optInt gives 0 when "all_dPrice" is absent, so the message is then "0".
                        int price = jsonObject.optInt("all_dPrice");
                        JSONArray giftArray = jsonObject.optJSONArray("gifts");
                        List<GiftEntity> entityList = new ArrayList<>();
                        // A missing "gifts" array still succeeds, with an empty list.
                        if (giftArray != null) {
                            int size = giftArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject jo = giftArray.optJSONObject(i);
                                // jo is null when an element is not a JSON object; it is handed to
                                // parseGift as is.
                                GiftEntity entity = GiftHelper.parseGift(jo);
                                entityList.add(entity);
                            }
                        }
                        if (callback != null) {
                            // the total price of the suit is passed as the message
                            callback.onSuccess(entityList, price + "");
                        }
                        // Leaving here skips the onError call below, so a successful reply reports
                        // only onSuccess.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a non-zero code, a missing data object, or any exception in the try
                // block, including one thrown from inside callback.onSuccess itself.
                if (callback != null) {
                    callback.onError(1, "");
                }
            }
        });
    }
}
