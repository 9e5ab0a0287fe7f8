/*
 * Wraps the community comment endpoints: loading top-level comments for a post, loading replies
 * under a comment, publishing a comment and deleting one. Each method builds an ordered parameter
 * map, fires one HttpClient.request and parses the raw JSON string in the HttpCallback. A response
 * counts as successful only when its "code" field is the string "200". Any other code, or any
 * exception thrown while parsing, falls through to the failure callback after the try block.
 * Listing results reuse DynamicApi.DynamicListCallback, and single-item results reuse
 * DynamicApi.ItemCallback.
 */
package com.jallazo.busniess.community.request;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.UserInfoBean;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.AppContext;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.business.common.toast.MessageToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stateless holder of static request helpers; nothing is shared between calls except the account
 * data that postComment reads.
 */
public class CommentApi {
    /**
     * Loads one page of comments for postId and routes the parsed list by page number. Paging is
     * numeric here, so the string passed to onRefresh and onLoadMore is always "" rather than a
     * continuation token.
     */
    public static void loadComments(String postId,
                                    final String page,
                                    String pageSize,
                                    final DynamicApi.DynamicListCallback<CommentBean> dynamicListCallback) {
        // LinkedHashMap keeps insertion order, so the parameters reach HttpClient as postId, page,
        // pageSize.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("postId", postId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        HttpClient.request(ApiUrls.COMMENT_LIST,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("200".equals(jsonObject.optString("code"))) {
                                // optJSONArray returns null when "data" is missing or not an
                                // array; the toString call then throws, the catch swallows it, and
                                // the caller gets onError instead of an empty list.
                                List<CommentBean> list = JsonUtils.parseList(jsonObject.optJSONArray("data").toString(), CommentBean.class);
                                // String comparison means only exactly "1" counts as a refresh;
                                // for example "2" and also "01" are both delivered through
                                // onLoadMore.
                                if ("1".equals(page)) {
                                    if (dynamicListCallback != null) {
                                        dynamicListCallback.onRefresh("", list);
                                    }
                                } else {
                                    if (dynamicListCallback != null) {
                                        dynamicListCallback.onLoadMore("", list);
                                    }
                                }
                                // Returning here keeps a successful parse from also reaching the
                                // onError call below.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached on a non-200 code or any parse failure; the handle is always 1,
                        // so the caller cannot tell a refresh failure from a load-more failure.
                        if (dynamicListCallback != null) {
                            dynamicListCallback.onError(1, "");
                        }
                    }
                });
    }

    /**
     * Same flow as loadComments, but keyed by commentId and sent to the reply-list URL; the page
     * "1" versus other-page routing and the error handle 1 behave identically.
     */
    public static void loadReplies(String commentId,
                                   final String page,
                                   String pageSize,
                                   final DynamicApi.DynamicListCallback<CommentBean> dynamicListCallback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("commentId", commentId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        HttpClient.request(ApiUrls.COMMENT_REPLY_LIST,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("200".equals(jsonObject.optString("code"))) {
                                List<CommentBean> list = JsonUtils.parseList(jsonObject.optJSONArray("data").toString(), CommentBean.class);
                                if ("1".equals(page)) {
                                    if (dynamicListCallback != null) {
                                        dynamicListCallback.onRefresh("", list);
                                    }
                                } else {
                                    if (dynamicListCallback != null) {
                                        dynamicListCallback.onLoadMore("", list);
                                    }
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (dynamicListCallback != null) {
                            dynamicListCallback.onError(1, "");
                        }
                    }
                });
    }

    /**
     * Publishes a comment or a reply. The sender is taken from the signed-in account, while the
     * target, post id, text and level come from commentBean.
     */
    public static void postComment(CommentBean commentBean, final DynamicApi.ItemCallback<CommentBean> itemCallback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The sender info is built fresh from AccountManager on each call, with userType fixed at
        // 2, and is sent as a JSON string rather than as separate fields.
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setAvatar(AccountManager.getInstance(AppContext.getContext()).getAvatar());
        userInfoBean.setUserId(AccountManager.getInstance(AppContext.getContext()).getUserId());
        userInfoBean.setUserName(AccountManager.getInstance(AppContext.getContext()).getUserName());
        userInfoBean.setUserType(2);
        String userInfo = JsonUtils.toJson(userInfoBean);
        // The target user info is serialised exactly as the bean holds it; whatever
        // JsonUtils.toJson produces for it is sent as targetUserInfoStr.
        String targetMserInfoStr = JsonUtils.toJson(commentBean.getTargetUserInfo());
        params.put("userInfoStr", userInfo);
        params.put("targetUserInfoStr", targetMserInfoStr);
        // The post id is read from actionObjectId, not from a dedicated post-id field.
        params.put("postId", commentBean.getActionObjectId());
        params.put("targetKey", commentBean.getTargetKey());
        params.put("content", commentBean.getContent());
        params.put("commentLevel", String.valueOf(commentBean.getCommentLevel()));
        // Only level-2 comments carry secondCommentId; other levels omit the key entirely.
        if (commentBean.getCommentLevel() == 2) {
            params.put("secondCommentId", String.valueOf(commentBean.getSecondCommentId()));
        }
        HttpClient.request(ApiUrls.COMMENT_PUBLISH,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        // msg is declared outside the try so the failure toast below can still
                        // show the server's message after a later parse step throws.
                        String msg = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            msg = jsonObject.optString("msg");
                            if ("200".equals(code)) {
                                CommentBean commentBean1 = JsonUtils.parseObject(jsonObject.optJSONObject("data").toString(), CommentBean.class);
                                // The review-pending toast is shown before the callback runs, so
                                // it appears even if the callback itself throws.
                                MessageToast.showMessage("评论审核中，通过后Ta将会收到你的评论");
                                if (itemCallback != null) {
                                    itemCallback.onSuccess(commentBean1);
                                    return;
                                }
                            } else if("4031".equals(code) && itemCallback != null){
                                itemCallback.onFailure();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any other outcome calls onError("") and then toasts the server msg, or a
                        // fixed fallback text when msg is empty.
                        if (itemCallback != null) {
                            itemCallback.onError("");
                        }
                        MessageToast.showMessage(TextUtils.isEmpty(msg) ? "发送评论失败" : msg);
                    }
                });
    }

    /**
     * Deletes a comment by id. Success needs both code "200" and a data value of "true".
     */
    public static void deleteComment(String commentId, final DynamicApi.ItemCallback<CommentBean> itemCallback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("commentId", commentId);
        HttpClient.request(ApiUrls.COMMENT_DELETE,
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("200".equals(jsonObject.optString("code"))) {
                                // optString turns a boolean true into "true", so either a JSON
                                // boolean or the string "true" passes; code 200 with data false
                                // goes to onError.
                                if ("true".equals(jsonObject.optString("data"))) {
                                    if (itemCallback != null) {
                                        // No comment object comes back from a delete, so onSuccess
                                        // receives null.
                                        itemCallback.onSuccess(null);
                                    }
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (itemCallback != null) {
                            itemCallback.onError("");
                        }
                    }
                });
    }
}
