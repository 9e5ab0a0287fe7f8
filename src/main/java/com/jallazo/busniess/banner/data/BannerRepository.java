/*
 * Fetches banner lists and timed-activity room lists from the server and turns the JSON replies
 * into beans. loadBanners posts a location, runs each element of the data array through
 * parseBanner, and reports either the list or a failure to a BannerListener. loadFamilyRooms picks
 * one of two endpoints depending on whether a family id is given, and hands its ValueCallback a
 * list that may be empty. Neither method keeps state, and results arrive in the HTTP callback
 * rather than on return.
 */
package com.jallazo.busniess.banner.data;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.banner.listener.BannerListener;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.family.bean.TimedActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerRepository {

    public static void loadBanners(String location , final BannerListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("location", location);
        HttpClient.post(ApiUrls.BANNER_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Success here is the string code "0". Any other code, a missing data array or
                    // a parse exception falls through to onLoadFailed below.
                    String code = json.optString("code");
                    if ("0".equals(code)) {
                        List<BannerBean> banners = new ArrayList<>();
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A non-object element still yields a bean with default values rather
                            // than being skipped, because parseBanner accepts null.
                            banners.add(parseBanner(jsonArray.optJSONObject(i)));
                        }
                        if (listener != null) {
                            listener.onLoaded(banners);
                        }
                        // Returning here keeps the failure callback below from also firing after a
                        // successful load.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
    }

    /**
     * A null object gives a bean with only its defaults. Otherwise fields are copied with opt
     * getters, so missing keys become empty strings or zero.
     */
    public static BannerBean parseBanner(JSONObject jsonObject) {
        BannerBean bannerBean = new BannerBean();
        if (jsonObject != null) {
            bannerBean.setId(jsonObject.optString(""));
            bannerBean.setLocation(jsonObject.optString("location"));
            bannerBean.setJumpType(jsonObject.optString("jump_type"));
            bannerBean.setOrder(jsonObject.optString("order"));
            bannerBean.setImage(jsonObject.optString("image"));
            bannerBean.setValues(jsonObject.optString("values"));
            bannerBean.setTitle(jsonObject.optString("title"));
            bannerBean.setLiveType(jsonObject.optString("liveType"));
            bannerBean.setScrollHeightType(jsonObject.optInt("scrollHeightType"));
            bannerBean.setAfter_x(jsonObject.optInt("after_x"));
            // For scroll height type 1, per is read as dp and converted to pixels, so per 300
            // becomes DimenUtils.dp(300). Any other type keeps the raw number, so 300 stays 300.
            if (bannerBean.getScrollHeightType() == 1){
                bannerBean.setPer(DimenUtils.dp(jsonObject.optInt("per")));
            }else {
                bannerBean.setPer(jsonObject.optInt("per"));
            }
        }
        return bannerBean;
    }


    public static void loadFamilyRooms(final String familyId, final ValueCallback<List<TimedActivity>> callback) {
        // A null or empty family id selects the general list endpoint, and any other id selects
        // the family endpoint. The id is sent as a parameter either way.
        String url = TextUtils.isEmpty(familyId) ? ApiUrls.TIMED_ACTIVITY_LIST : ApiUrls.FAMILY_TIMED_ACTIVITY_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("familyId", familyId);
        HttpClient.get(url, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<TimedActivity> list = new ArrayList<>();
                try {
                    //解析json数据
                    JSONObject json = new JSONObject(response);
                    // Unlike the banner list, this endpoint signals success with code "200".
                    // Anything else leaves the list empty.
                    if (TextUtils.equals("200", json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONArray datas = data.optJSONArray("datas");
                            if (datas != null) {
                                int len = datas.length();
                                for (int i = 0; i < len; i++) {
                                    // A non-object element makes info null, so the next call
                                    // throws. The catch absorbs it, and the rooms parsed before it
                                    // stay in the list.
                                    JSONObject info = datas.optJSONObject(i);
                                    String roomId = info.optString("roomId");
                                    int show = info.optInt("show");
                                    int type = info.optInt("type");
                                    long startTime = info.optLong("startTime");
                                    long endTime = info.optLong("endTime");
                                    TimedActivity room = new TimedActivity();
                                    // The JSON names map to different fields: roomId becomes the
                                    // label, show becomes the mode and type becomes the stage.
                                    room.setLabel(roomId);
                                    room.setMode(show);
                                    room.setStage(type);
                                    room.setStartTime(startTime);
                                    room.setEndTime(endTime);
                                    list.add(room);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback runs on every response and gets an empty list on a bad code or bad
                // JSON, so a caller cannot tell a failure from an empty result.
                if (callback != null) {
                    callback.onResult(list);
                }
            }
        });

    }

}
