/*
 * Wraps the topic endpoints: each public method sends one HTTP request through HttpClient and, in
 * an anonymous HttpCallback, parses the JSON reply into topic or dynamic beans before handing them
 * to the caller's callback. The category and the hot/recommend parsers stamp each topic with the
 * id and name of the category that contains it. Hot and recommended topics are checked against
 * code "0", while categories, detail and dynamics expect "200". Any parse exception is caught, and
 * the method falls through to the error callback.
 */
package com.jallazo.busniess.community.request;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.TopicBean;
import com.jallazo.busniess.community.bean.TopicTagBean;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题模块请求接口
 */
public class TopicApi {

    /**
     * 获取话题分类
     */
    public static void loadTopicCategories(final ResultCallback<List<List<TopicTagBean>>> callback) {
        // The request carries no parameters, but an empty map is still passed to the POST.
        Map<String, String> map = new LinkedHashMap<>();
        HttpClient.post(ApiUrls.TOPIC_CATEGORIES, map, new HttpCallback() {
            @Override
            public void onResponse(String jsonString) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    // A null "data" array makes jsonArray.length() throw. The exception is caught
                    // below and ends in onError(-1, "").
                    if ("200".equals(json.optString("code"))) {
                        JSONArray jsonArray = json.optJSONArray("data");
                        List<List<TopicTagBean>> list = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            // Each element of "data" is one category and becomes one inner list,
                            // so the outer list keeps the server's category order.
                            for (int i = 0;i<jsonArray.length();i++){
                                list.add(parseTopicTagCategory(jsonArray.optJSONObject(i)));
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }
    /**
     * Parses a category's "topicItemList" string into TopicTagBean objects. It then copies the
     * category id, name and icon onto every bean, so each tag can be shown or grouped without its
     * parent object.
     */
    private static List<TopicTagBean> parseTopicTagCategory(JSONObject json){
        String categoryId = json.optString("categoryId");
        String categoryName = json.optString("categoryName");
        String categoryIcon = json.optString("categoryIcon");
        // Whatever JsonUtils.parseList returns is passed through unchanged, so a null here becomes
        // a null inner list in the caller.
        List<TopicTagBean> topicTagBeans = (List<TopicTagBean>) JsonUtils.parseList(json.optString("topicItemList"), TopicTagBean.class);
        if (topicTagBeans != null && topicTagBeans.size() > 0) {
            for (int i = 0;i<topicTagBeans.size();i++) {
                topicTagBeans.get(i).setCategoryId(categoryId);
                topicTagBeans.get(i).setCategoryName(categoryName);
                topicTagBeans.get(i).setCategoryIcon(categoryIcon);
            }
        }
        return topicTagBeans;
    }

    /**
     * 获取话题分类热门话题
     */
    public static void loadHotTopics(final ResultCallback<List<TopicBean>> callback) {
        Map<String, String> map = new LinkedHashMap<>();
        HttpClient.get(ApiUrls.HOT_TOPICS, map, new HttpCallback() {
            @Override
            public void onResponse(String jsonString) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    // Unlike the category request, this endpoint signals success with code "0".
                    if ("0".equals(json.optString("code"))) {
                        JSONArray jsonArray = json.optJSONArray("data");
                        List<TopicBean> topicTagBeans = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            // Only the first two elements of "data" are read. The topics of
                            // element 0 come first, followed by those of element 1, and any
                            // further categories are ignored.
                            List<TopicBean> celebrityList = parseTopicCategory(jsonArray.optJSONObject(0));
                            if (celebrityList != null) {
                                topicTagBeans.addAll(celebrityList);
                            }
                        }
                        if (jsonArray.length() > 1) {
                            List<TopicBean> otherList = parseTopicCategory(jsonArray.optJSONObject(1));
                            if (otherList != null) {
                                topicTagBeans.addAll(otherList);
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(topicTagBeans);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }
    /**
     * Like parseTopicTagCategory, but for TopicBean and without the icon: it sets only the
     * category id and name on each parsed topic.
     */
    private static List<TopicBean> parseTopicCategory(JSONObject json){
        String categoryId = json.optString("categoryId");
        String categoryName = json.optString("categoryName");
        List<TopicBean> topicTagBeans = (List<TopicBean>) JsonUtils.parseList(json.optString("topicItemList"), TopicBean.class);
        if (topicTagBeans != null && topicTagBeans.size() > 0) {
            for (int i = 0;i<topicTagBeans.size();i++) {
                topicTagBeans.get(i).setCategoryId(categoryId);
                topicTagBeans.get(i).setCategoryName(categoryName);
            }
        }
        return topicTagBeans;
    }

    /**
     * 获取话题分类推荐话题
     */
    public static void loadRecommendTopics(final ResultCallback<List<TopicBean>> callback) {
        Map<String, String> map = new LinkedHashMap<>();
        HttpClient.get(ApiUrls.RECOMMEND_TOPICS, map, new HttpCallback() {
            @Override
            public void onResponse(String jsonString) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    if ("0".equals(json.optString("code"))) {
                        JSONArray jsonArray = json.optJSONArray("data");
                        List<TopicBean> topicTagBeans = new ArrayList<>();
                        // Merges the first two categories in the same order as loadHotTopics. A
                        // null list from either category is skipped rather than failing the whole
                        // request.
                        if (jsonArray.length() > 0) {
                            List<TopicBean> lsit = parseTopicCategory(jsonArray.optJSONObject(0));
                            if (lsit != null) {
                                topicTagBeans.addAll(lsit);
                            }
                        }
                        if (jsonArray.length() > 1) {
                            List<TopicBean> others = parseTopicCategory(jsonArray.optJSONObject(1));
                            if (others != null) {
                                topicTagBeans.addAll(others);
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(topicTagBeans);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    /**
     * 获取话题详情
     */
    public static void loadTopicDetail(String topicId, final ResultCallback<TopicTagBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("topicId", topicId);
        HttpClient.post(ApiUrls.TOPIC_DETAIL, map, new HttpCallback() {
            @Override
            public void onResponse(String jsonString) {
                // An empty body, a non-"200" code, a missing "data" object or an exception all end
                // in onError(-1, "").
                if (TextUtils.isEmpty(jsonString)) {
                    if (callback != null) {
                        callback.onError(-1, "");
                    }
                    return;
                }
                try {
                    JSONObject json = new JSONObject(jsonString);
                    if ("200".equals(json.optString("code"))) {
                        JSONObject dataObject = json.optJSONObject("data");
                        // A success code without a "data" object still goes to the onError call
                        // below.
                        if (dataObject != null) {
                            TopicTagBean topicItem = JsonUtils.parseObject(dataObject.toString(), TopicTagBean.class);
                            if (callback != null) {
                                callback.onSuccess(topicItem);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    /**
     * 获取话题动态
     */
    public static void loadTopicDynamics(final String callbackId, String topicId, int sexLimit, final DynamicApi.DynamicListCallback<DynamicInfo> listCallback) {
        // A LinkedHashMap keeps the parameters in insertion order: callback, topicId, sexLimit.
        Map<String, String> map = new LinkedHashMap<>();
        // callbackId is the paging cursor. An empty value asks for the first page, and the cursor
        // in each reply is passed back to fetch the next page.
        map.put("callback", callbackId);
        map.put("topicId", topicId);
        map.put("sexLimit", "" + sexLimit);

        HttpClient.post(ApiUrls.TOPIC_DYNAMICS, map, new HttpCallback() {
            @Override
            public void onResponse(String jsonString) {
                // With no listCallback the reply is not parsed at all.
                if (listCallback == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(jsonString);
                    if ("200".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        // A missing "data" object or "feedList" array throws here, and the catch
                        // turns it into the refresh or load-more error below.
                        JSONArray feedList = data.optJSONArray("feedList");
                        String newCallBack = data.optString("callback");

                        // reqId and page are read from the top-level object, not from "data", and
                        // are copied onto every item for analytics.
                        String reqId = json.optString("reqId");//请求id
                        String page = json.optString("page");//请求页码数


                        List<DynamicInfo> list = (List<DynamicInfo>) JsonUtils.parseList(feedList.toString(), DynamicInfo.class);
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setScrBatchid(reqId);//数据分析因子参数，请求Id
                            list.get(i).setScrPageno(page);//数据分析因子参数
                            // The item's id is taken from its requestId, and its accid from its
                            // userId.
                            list.get(i).setId(list.get(i).getRequestId());//动态id
                            list.get(i).setAccid(list.get(i).getUserId());//用户id


                            list.get(i).setRespbatchid(reqId);//数据分析因子参数，响应Id
                            list.get(i).setBatchpgnum(page);//数据分析因子参数
                            // The position is 1-based within this page: the first item (i = 0)
                            // gets "1", the third gets "3".
                            list.get(i).setBatchidx("" + (i + 1));//数据分析因子参数
                        }
                        // The request cursor decides the callback. Empty means the list was
                        // refreshed; otherwise the page is appended. The new cursor from the reply
                        // is passed on in both cases.
                        if (TextUtils.isEmpty(callbackId)) {
                            listCallback.onRefresh(newCallBack, list);
                        } else {
                            listCallback.onLoadMore(newCallBack, list);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 1：刷新失败，2：加载更多失败
                if (TextUtils.isEmpty(callbackId)) {
                    listCallback.onError(1, "");
                } else {
                    listCallback.onError(2, "");
                }
            }
        });
    }
}
