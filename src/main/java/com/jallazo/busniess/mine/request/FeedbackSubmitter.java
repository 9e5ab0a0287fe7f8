/*
 * Sends user feedback in two steps. uploadImage pushes a local file through FileUploader and hands
 * the resulting string to onUploaded, and submitFeedback posts the form fields together with the
 * account's invite code and nickname. Both report to one optional FeedbackContract.Listener, using
 * onFailed for every failure.
 */
package com.jallazo.busniess.mine.request;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.mine.bean.FeedbackBean;
import com.jallazo.common.upload.FileUploader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackSubmitter {
    /**
     * May be null; every callback checks it before use.
     */
    private FeedbackContract.Listener listener;

    public FeedbackSubmitter(FeedbackContract.Listener listener) {
        this.listener = listener;
    }

    public void uploadImage(String path) {
        // An empty or null path fails at once with onFailed("") and starts no upload.
        if (!TextUtils.isEmpty(path)) {
            // Passes the value 1 as given to FileUploader; the success string goes to onUploaded
            // unchanged, and a failure becomes onFailed("").
            FileUploader.getInstance().upload(path, 1, new FileUploader.UploadCallback() {
                @Override
                public void onSuccess(String data) {
                    if (listener != null) {
                        listener.onUploaded(data);
                    }
                }

                @Override
                public void onFailure() {
                    if (listener != null) {
                        listener.onFailed("");
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onFailed("");
            }
        }
    }

    /**
     * bean must be non-null. Invite code and nickname are read at call time. Code "200" reaches
     * onSubmitted; any other answer reaches onFailed with the server's message (or "").
     */
    public void submitFeedback(FeedbackBean bean) {
        // HashMap, so parameter order is not kept; null fields from the bean are put in as null.
        Map<String, String> params = new HashMap<>();
        params.put("invited_code", AccountManager.getInstance(AppContext.getContext()).getInviteCode());
        params.put("nickname", AccountManager.getInstance(AppContext.getContext()).getNickname());
        params.put("type", bean.getType());
        params.put("reason", bean.getReason());
        params.put("img", bean.getImg());
        params.put("contact", bean.getContact());
        HttpClient.post(ApiUrls.FEEDBACK, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                // Stays "" if the reply cannot be parsed, so a parse error reaches onFailed with
                // an empty message.
                String message = "";
                try {
                    JSONObject json = new JSONObject(data);
                    if (TextUtils.equals("200", json.optString("code"))) {
                        if (listener != null) {
                            listener.onSubmitted();
                        }
                        return;
                    }
                    message = json.optString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFailed(message);
                }
            }
        });
    }
}
