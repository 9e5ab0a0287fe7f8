/*
 * Fetches the first-charge reward offer from the server and claims a single day's reward,
 * reporting each outcome through a ResultCallback. fetchFirstCharge turns the response into a
 * FirstChargeBean whose reward list holds the day1, day2 and day3 entries in that order; the
 * dialog indexes that list 0 to 2 by day. claimReward posts a 1-based day number as date_idx and
 * reports success only on a zero code. Both methods parse with org.json and send every parse
 * failure to onError rather than throwing.
 */
package com.jallazo.busniess.charge.api;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.charge.bean.ChargeDayBean;
import com.jallazo.busniess.charge.bean.FirstChargeBean;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FirstChargeApi {

    /**
     * Calls back at most once: onSuccess with a bean, or onError with the response code, which
     * stays -1 when the body is empty.
     */
    public static void fetchFirstCharge(final ResultCallback<FirstChargeBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.request(ApiUrls.FIRST_CHARGE_INFO, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                FirstChargeBean info = null;
                int code = -1;
                String message = "";
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject object = new JSONObject(json);
                        // optInt yields 0 when "code" is absent, so a body without a code is read
                        // as a success.
                        code = object.optInt("code");
                        message = object.optString("message");
                        if (code == 0) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                int isFirst = data.optInt("is_first");
                                int dateIdx = data.optInt("date_idx");
                                // A bean is built when either is_first or date_idx is non-zero;
                                // only when both are zero does the else branch run.
                                if (isFirst != 0 || dateIdx != 0) {
                                    info = JsonUtils.fromJson(data.toString(), FirstChargeBean.class);
                                    if (info != null) {
                                        // The list is filled day1, day2, day3 in that order, so
                                        // index 0 is the first day; the dialog's selectDay and
                                        // claim use this order.
                                        List<ChargeDayBean> rewards = new ArrayList<>();
                                        JSONObject reward = data.optJSONObject("reward");
                                        ChargeDayBean day1 = JsonUtils.fromJson(reward.optJSONObject("day1").toString(), ChargeDayBean.class);
                                        ChargeDayBean day2 = JsonUtils.fromJson(reward.optJSONObject("day2").toString(), ChargeDayBean.class);
                                        ChargeDayBean day3 = JsonUtils.fromJson(reward.optJSONObject("day3").toString(), ChargeDayBean.class);
                                        rewards.add(day1);
                                        rewards.add(day2);
                                        rewards.add(day3);
                                        info.setReward(rewards);
                                    }
                                } else {
                                    // no first-charge data: -2 when is_show is set, otherwise the response code
                                    boolean isShow = data.getBoolean("is_show");
                                    if (isShow) {
                                        if (callback != null) {
                                            callback.onError(-2, "");
                                        }
                                    } else if (callback != null) {
                                        callback.onError(code, "");
                                    }
                                    // Returning here keeps the final block from sending a second
                                    // onError for the same response.
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = "";
                    }
                }
                if (info != null) {
                    if (callback != null) {
                        callback.onSuccess(info);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }
            }
        });
    }

    /**
     * day is the 1-based day number sent as date_idx; every failure is reported as code -1 with
     * the server message when one was read.
     */
    public static void claimReward(String day, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("date_idx", day);
        HttpClient.request(ApiUrls.FIRST_CHARGE_REWARD, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String errMsg = "";
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject object = new JSONObject(json);
                        // The code is read as a string; optString turns a numeric 0 into "0", so
                        // both forms count as success.
                        String code = object.optString("code");
                        errMsg = object.optString("message");
                        if ("0".equals(code)) {
                            if (callback != null) {
                                callback.onSuccess(true);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errMsg = "";
                    }
                }
                if (callback != null) {
                    callback.onError(-1, errMsg);
                }
            }
        });
    }
}
