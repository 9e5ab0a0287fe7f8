/*
 * Covers the community message centre: the unread-count badge, paged message lists, and a notify
 * call that records an interaction such as a like or a comment. Each method posts an ordered
 * parameter map through HttpClient and treats a "code" of "200" as success. loadUnreadCount also
 * writes the raw count payload to WocPrefs and posts an EventBus event, so other screens can pick
 * up the new count. Failure handling differs between the methods, as noted on each one.
 */
package com.jallazo.busniess.community.request;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.busniess.community.bean.DynamicMessageInfo;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageApi {
    /**
     * Fetches the unread message count. Only the success path calls back; a non-200 or unparsable
     * response just prints the exception and returns.
     */
    public static void loadUnreadCount(final ResultCallback<Integer> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        HttpClient.request(ApiUrls.DYNAMIC_MSG_UNREAD_COUNT,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("200".equals(jsonObject.optString("code"))) {
                                // The cache gets the raw text of the data object, not the parsed
                                // count, and it is written before the event is posted, so the
                                // stored value is already current when the event goes out.
                                WocPrefs.putString2("key_dynamic_msg_count", jsonObject.optString("data"));
                                EventBus.getInstance().postEvent(200);
                                // If data is not an object, the next line throws; by then the
                                // cache write and the event post have already happened, and the
                                // callback is never invoked.
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (callback != null) {
                                    // optInt returns 0 when unreadCnt is absent.
                                    callback.onSuccess(data.optInt("unreadCnt"));
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads one page of messages of msgType. As in CommentApi, only page "1" counts as a refresh,
     * and all other pages are delivered through onLoadMore.
     */
    public static void loadMessages(String msgType, final String page, String pageSize, final MessageListCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("msgType", msgType);
        params.put("page", page);
        params.put("pageSize", pageSize);
        HttpClient.request(ApiUrls.DYNAMIC_MSG_LIST,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("200".equals(jsonObject.optString("code"))) {
                                List<DynamicMessageInfo> list = JsonUtils.parseList(jsonObject.optJSONArray("data").toString(), DynamicMessageInfo.class);
                                if ("1".equals(page)) {
                                    if (callback != null) {
                                        callback.onRefresh(list);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onLoadMore(list);
                                    }
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Sends an interaction notification. targetAccid is sent as authorAccId, and the
     * replyCommentId argument is sent under operatorAccId.
     */
    public static void notifyMessage(String targetAccid,
                                     String msgType,
                                     String postId,
                                     String commentId,
                                     String replyCommentId,
                                     final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("authorAccId", targetAccid);
        params.put("msgType", msgType);
        params.put("postId", postId);
        params.put("commentId", commentId);
        params.put("operatorAccId", replyCommentId);
        HttpClient.request(ApiUrls.DYNAMIC_MSG_NOTIFY,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("200".equals(jsonObject.optString("code"))) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            // Failure is reported as onSuccess(false); this callback's onError is
                            // never called.
                            callback.onSuccess(false);
                        }
                    }
                });
    }


    /**
     * Message-list callback; it carries no paging token and no error details, unlike
     * DynamicListCallback.
     */
    public interface MessageListCallback {
        void onRefresh(List<DynamicMessageInfo> list);

        void onLoadMore(List<DynamicMessageInfo> list);

        void onError();
    }
}
