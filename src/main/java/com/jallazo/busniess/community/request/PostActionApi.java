/*
 * Sends one-shot actions on a community post: like, unlike, favourite, pin, unpin and delete, plus
 * a request aimed at another user. Every action posts a small parameter map through HttpClient and
 * reduces the reply to onSuccess or onError of ActionCallback, with a "code" of "200" as the only
 * success test. Pin, unpin and delete share postAction. Like, unlike and favourite repeat the same
 * postId-only flow inline, each against its own URL. requestTarget is the only action that reads
 * the signed-in account, which it uses to describe the sender.
 */
package com.jallazo.busniess.community.request;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.AppContext;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.community.bean.ReqParamsUserBean;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PostActionApi {

    /**
     * Likes the post with id dynamicId; any non-200 code or parse error results in onError.
     */
    public static void likePost(String dynamicId, final ActionCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("postId", dynamicId);
        HttpClient.request(ApiUrls.ACTION_LIKE,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("200".equals(jsonObject.optString("code"))) {
                                if (callback != null) {
                                    callback.onSuccess();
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
     * Removes a like; the parameters and result handling are the same as in likePost, only the URL
     * differs.
     */
    public static void unlikePost(String dynamicId, final ActionCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("postId", dynamicId);
        HttpClient.request(ApiUrls.ACTION_UNLIKE,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("200".equals(jsonObject.optString("code"))) {
                                if (callback != null) {
                                    callback.onSuccess();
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
     * Favourites the post; the result handling is the same as for like and unlike.
     */
    public static void favoritePost(String dynamicId, final ActionCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("postId", dynamicId);
        HttpClient.request(ApiUrls.ACTION_FAVORITE,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("200".equals(jsonObject.optString("code"))) {
                                if (callback != null) {
                                    callback.onSuccess();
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
     * Sends an action aimed at another user. The sender's details are read from the current
     * account, and the target's details are taken from userBean as passed in.
     */
    public static void requestTarget(String targetId, ReqParamsUserBean userBean, final ActionCallback callback) {
        // The sender bean carries only userId, avatar and userName from AccountManager, with no
        // user type, unlike the sender built in CommentApi.postComment.
        ReqParamsUserBean user = new ReqParamsUserBean();
        user.setUserId(AccountManager.getInstance(AppContext.getContext()).getUserId());
        user.setAvatar(AccountManager.getInstance(AppContext.getContext()).getAvatar());
        user.setUserName(AccountManager.getInstance(AppContext.getContext()).getUserName());
        String originUserStr = JsonUtils.toJson(user);
        String targetUserStr = JsonUtils.toJson(userBean);

        Map<String, String> params = new LinkedHashMap<>();
        params.put("originUserStr", originUserStr);
        params.put("targetUserStr", targetUserStr);
        // targetId is sent as targetKey alongside the serialised target bean, so both identify the
        // target.
        params.put("targetKey", targetId);
        HttpClient.request(ApiUrls.ACTION_TARGET,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("200".equals(jsonObject.optString("code"))) {
                                if (callback != null) {
                                    callback.onSuccess();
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

    /** Pins a post (managers). */
    public static void setTop(String dynamicId, final ActionCallback callback) {
        postAction(ApiUrls.DYNAMIC_SET_TOP, dynamicId, callback);
    }

    /** Unpins a post (managers). */
    public static void cancelTop(String dynamicId, final ActionCallback callback) {
        postAction(ApiUrls.DYNAMIC_CANCEL_TOP, dynamicId, callback);
    }

    /** Deletes one of my posts. */
    public static void deleteDynamic(String dynamicId, final ActionCallback callback) {
        postAction(ApiUrls.DYNAMIC_DELETE, dynamicId, callback);
    }

    /**
     * Shared request for actions that need only the post id: it sends postId to url and maps code
     * "200" to onSuccess and everything else, including parse exceptions, to onError.
     */
    private static void postAction(String url, String dynamicId, final ActionCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("postId", dynamicId);
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("200".equals(jsonObject.optString("code"))) {
                        if (callback != null) {
                            callback.onSuccess();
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
     * Outcome-only callback: no payload on success and no message on error.
     */
    public interface ActionCallback {
        void onSuccess();

        void onError();
    }
}
