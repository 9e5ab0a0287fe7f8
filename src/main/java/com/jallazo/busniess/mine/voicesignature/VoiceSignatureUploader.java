/*
 * Uploads a recorded voice file in two steps: FileUploader first stores the file and yields its
 * URL, then that URL, the mode and the duration are posted to the voice signature endpoint. Only a
 * response with code "0" and a data object holding a non-empty url counts as success, and that url
 * is what the listener receives. An empty path, a failed file upload, or a rejected or malformed
 * response reports (false, null).
 */
package com.jallazo.busniess.mine.voicesignature;

import android.content.Context;
import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.common.upload.FileUploader;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 语音签名上传接口
 */
public class VoiceSignatureUploader {
    private Context context;
    private VoiceSignatureCallbacks.UploadListener listener;

    public VoiceSignatureUploader(Context context, VoiceSignatureCallbacks.UploadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * duration arrives as text and is sent as is; the outcome comes back asynchronously through
     * the listener, not as a return value.
     */
    public void upload(String filePath, final String mode, final String duration) {
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onUploadResult(false, null);
            }
            return;
        }
        FileUploader.getInstance().upload(filePath, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                Map<String, String> params = new HashMap<>();
                params.put("", mode);
                params.put("voiceSignatureExamine", url);
                params.put("voiceDurationExamine", duration);
                HttpClient.post(ApiUrls.VOICE_SIGNATURE_UPLOAD, params, new HttpCallback() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.optString("code");
                            String data = jsonObject.optString("data");
                            if ("0".equals(code) && !StringUtils.isEmpty(data)) {
                                JSONObject dataObject = new JSONObject(data);
                                // This local url shadows the onSuccess parameter, so the listener
                                // gets the URL from the server's data object, not the one from
                                // FileUploader.
                                String url = dataObject.optString("url");
                                if (!StringUtils.isEmpty(url)) {
                                    //签名审核中
                                    listener.onUploadResult(true, url);
                                } else {
                                    listener.onUploadResult(false, null);
                                }
                            } else {
                                listener.onUploadResult(false, null);
                            }
                        } catch (Exception e) {
                            // Reached when result or its data field is not valid JSON.
                            if (listener != null) {
                                listener.onUploadResult(false, null);
                            }

                        }

                    }
                });
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onUploadResult(false, null);
                }
            }
        });
    }
}
