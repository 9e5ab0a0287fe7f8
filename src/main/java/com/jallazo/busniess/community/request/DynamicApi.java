/*
 * Fetches the community feed and single-post details, blocks users, and declares the callback
 * interfaces that the other request classes reuse. Each request posts an ordered parameter map
 * through HttpClient and checks that the response "code" equals "200". Feed items are then
 * enriched in two passes: a wedding payload is pulled from their multiContents, and batch and
 * position tracking fields are stamped onto each item. Feed paging is token-based: an empty
 * callback string requests a fresh first page, and the token returned by the server is handed back
 * for the next call.
 */
package com.jallazo.busniess.community.request;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.DynamicWeddingBean;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicApi {
    /**
     * Loads one feed page. An empty callback means refresh; any other value continues from that
     * token. sexLimit is sent as a number string, and showAll switches to the all-feed URL.
     */
    public static void loadFeed(final String callback, int sexLimit, boolean showAll, final DynamicListCallback<DynamicInfo> dynamicListCallback) {
        Map<String, String> params = new LinkedHashMap<>();
        String feedUrl = ApiUrls.DYNAMIC_FEED;
        if(showAll){
            feedUrl = ApiUrls.DYNAMIC_FEED_ALL;
        }
        // The callback token is sent even when empty; an empty value is what marks a first-page
        // request, both here and in the response routing below.
        params.put("callback", callback);
        params.put("sexLimit", String.valueOf(sexLimit));
        HttpClient.request(feedUrl,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        // With no listener there is nothing to deliver, so the response is not
                        // parsed at all.
                        if (dynamicListCallback == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("200".equals(jsonObject.optString("code"))) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // optJSONObject and optJSONArray return null when the key is
                                // missing, so a response without data or feedList throws here and
                                // ends in the onError path.
                                JSONArray feedList = data.optJSONArray("feedList");
                                String nextCallback = data.optString("callback");
                                // reqId and page are read from the top-level response object, not
                                // from data, and are then copied onto every item.
                                String reqId = jsonObject.optString("reqId");
                                String page = jsonObject.optString("page");

                                List<DynamicInfo> list = JsonUtils.parseList(feedList.toString(), DynamicInfo.class);
                                //遍历解析出婚礼的数据
                                if (list.size() > 0) {
                                    // The list is indexed by f, the position in feedList, so this
                                    // relies on parseList returning one item per feedList entry in
                                    // the same order.
                                    for (int f = 0; f < feedList.length(); f++) {
                                        JSONArray multiContents = feedList.getJSONObject(f).optJSONArray("multiContents");
                                        if (multiContents != null) {
                                            for (int m = 0; m < multiContents.length(); m++) {
                                                String type = multiContents.optJSONObject(m).optString("type");
                                                String dataStr = multiContents.optJSONObject(m).optString("data");
                                                // The break keeps only the first WEDDING entry in a
                                                // post's multiContents; entries with an empty type
                                                // or empty data are skipped.
                                                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(dataStr) && "WEDDING".equals(type)) {
                                                    DynamicWeddingBean dynamicWeddingBean = JsonUtils.parseObject(dataStr, DynamicWeddingBean.class);
                                                    list.get(f).setWedding(dynamicWeddingBean);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Stamps the tracking fields. batchidx is the 1-based position
                                // within this page: the third item (i = 2) gets "3". Numbering
                                // restarts at "1" on every page.
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).setScrBatchid(reqId);
                                    list.get(i).setScrPageno(page);
                                    list.get(i).setPointIdType("community_dynamic");
                                    // The item's generic id is copied from its requestId and accid
                                    // from its userId, so these setters must run after parsing.
                                    list.get(i).setId(list.get(i).getRequestId());
                                    list.get(i).setAccid(list.get(i).getUserId());

                                    list.get(i).setRespbatchid(reqId);
                                    list.get(i).setBatchpgnum(page);
                                    list.get(i).setBatchidx("" + (i+1));
                                }
                                // The next token goes back to the caller, which must pass it to
                                // the next loadFeed call to get the following page.
                                if (TextUtils.isEmpty(callback)) {
                                    dynamicListCallback.onRefresh(nextCallback, list);
                                } else {
                                    dynamicListCallback.onLoadMore(nextCallback, list);
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Error handle 1 means a refresh failed and 2 means a load-more failed,
                        // chosen by the same empty-token test used on success.
                        if (TextUtils.isEmpty(callback)) {
                            dynamicListCallback.onError(1, "");
                        } else {
                            dynamicListCallback.onError(2, "");
                        }
                    }
                });
    }

    /**
     * Single-result callback. CommentApi uses onSuccess for a parsed or null item, onError for
     * generic failures and onFailure for its special 4031 code.
     */
    public interface ItemCallback<T> {
        void onSuccess(T data);
        void onError(String msg);
        void onFailure();
    }

    /**
     * List callback shared with CommentApi. callback carries the next paging token, which is ""
     * for numerically paged lists; handle tells which kind of load failed.
     */
    public interface DynamicListCallback<T> {
        void onRefresh(String callback, List<T> list);
        void onLoadMore(String callback, List<T> list);
        void onError(int handle, String msg);
    }

    /**
     * Loads one post by id and applies the same first-WEDDING-entry extraction as the feed,
     * without adding tracking fields.
     */
    public static void loadDynamicDetail(String postId, final ResultCallback<DynamicInfo> resultCallback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("postId", postId);
        HttpClient.request(ApiUrls.DYNAMIC_DETAIL,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject respJson = new JSONObject(response);
                            if ("200".equals(respJson.optString("code"))) {
                                JSONObject data = respJson.optJSONObject("data");
                                DynamicInfo item = JsonUtils.parseObject(data.toString(), DynamicInfo.class);
                                // multiContents is read again from the raw data object because the
                                // wedding payload is parsed separately from the rest of the item.
                                JSONArray multiContents = data.optJSONArray("multiContents");
                                if (multiContents != null) {
                                    for (int m = 0; m < multiContents.length(); m++) {
                                        String type = multiContents.optJSONObject(m).optString("type");
                                        String dataStr = multiContents.optJSONObject(m).optString("data");
                                        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(dataStr) && "WEDDING".equals(type)) {
                                            DynamicWeddingBean dynamicWeddingBean = JsonUtils.parseObject(dataStr, DynamicWeddingBean.class);
                                            item.setWedding(dynamicWeddingBean);
                                            break;
                                        }
                                    }
                                }
                                if (resultCallback != null) {
                                    resultCallback.onSuccess(item);
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (resultCallback != null) {
                            // Any failure, including a missing data object, reports code -1 with
                            // an empty message.
                            resultCallback.onError(-1, "");
                        }
                    }
                });
    }

    /**
     * Blocks the user whose account id is targetId and reports true on success.
     */
    public static void blockUser(String targetId, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("targetAccid", targetId);
        HttpClient.request(ApiUrls.BLOCK_USER,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        String msg = "";
                        try {
                            JSONObject respJson = new JSONObject(response);
                            if ("200".equals(respJson.optString("code"))) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                                return;
                            } else {
                                // msg is filled only from a parsed non-200 response; if parsing
                                // throws, onError gets an empty message.
                                msg = respJson.optString("msg");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onError(-1, msg);
                        }
                    }
                });
    }

}
