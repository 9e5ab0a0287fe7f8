/*
 * Builds the parameter Bundle for a QQ friend or Qzone share from a ShareContent and hands it to
 * the Tencent SDK on the main thread. One static Tencent instance is created lazily by the first
 * helper and reused after that. Each helper owns a single params Bundle that the build methods
 * fill in place, so values from an earlier build on the same helper stay unless they are
 * overwritten.
 */
package com.jallazo.business.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.jallazo.business.app.account.config.AppConfig;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.lib.common.utils.MainThreadExecutor;

import java.util.ArrayList;

public class QQShareHelper {
    /**
     * Shared by all helpers and created only once, with the app id and the activity of whichever
     * helper is constructed first.
     */
    private static Tencent tencent;

    private static int defaultReqType = 1;
    private static int qzoneReqType = 1;
    private Activity activity;

    private Bundle params;

    public QQShareHelper(Activity activity) {
        this.activity = activity;
        params = new Bundle();
        initTencent();
    }

    public void initTencent() {
        if (tencent == null) {
            Tencent.setIsPermissionGranted(true, UserSession.getDeviceModel());
            tencent = Tencent.createInstance(AppConfig.QQ_APP_ID,
                    activity);
        }
    }

    // 通用
    private void fillCommonParams(ShareContent shareContent) {
        // Both req_type fields hold 1 here, so QQ and Qzone shares send the same req_type unless
        // one of the statics is changed.
        params.putInt("req_type", defaultReqType);
        putTitle(shareContent.getTitle());
        putSummary(shareContent.getText());
        putTargetUrl(shareContent.getWebpageUrl());
        putImageUrl(shareContent.getImageUrl());
    }

    // QQ好友
    private Bundle buildQQParams(ShareContent shareContent) {
        fillCommonParams(shareContent);
        // 目标类型,0:qq,1:qzone
        params.putInt("type", 0);
        return params;
    }

    // QQ空间
    private Bundle buildQzoneParams(ShareContent shareContent) {
        fillQzoneParams(shareContent);
        // 目标类型,0:qq,1:qzone
        params.putInt("type", 1);
        return params;
    }

    private void fillQzoneParams(ShareContent shareContent) {
        params.putInt("req_type", qzoneReqType);
        putTitle(shareContent.getTitle());
        putSummary(shareContent.getText());
        putTargetUrl(shareContent.getWebpageUrl());
        ArrayList<String> images = new ArrayList<>();
        String imageUrl = shareContent.getImageUrl();
        // A null or empty image URL is replaced by a bare scheme string, so the Qzone list always
        // holds exactly one entry.
        images.add(TextUtils.isEmpty(imageUrl) ? "http://" : imageUrl);
        putImageList(images);
    }

    // 标题
    private void putTitle(String title) {
        params.putString("title", title);
    }

    // 跳转链接
    private void putTargetUrl(String targetUrl) {
        params.putString("targetUrl", targetUrl);
    }

    private void putSummary(String summary) {
        params.putString("summary", summary);
    }

    private void putImageUrl(String imageUrl) {
        params.putString("imageUrl", imageUrl);
    }

    /**
     * Writes under the same imageUrl key as putImageUrl, but as a string list; a null or empty
     * list leaves the key as it was.
     */
    private void putImageList(ArrayList<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        params.putStringArrayList("imageUrl", list);
    }

    public void shareToQQ(final ShareContent shareContent, final IUiListener listener) {
        buildQQParams(shareContent);
        // The Bundle is filled on the caller's thread, and the SDK call is posted to the main
        // thread; it is skipped when no Tencent instance exists.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    tencent.shareToQQ(activity,
                            params,
                            listener);
                }
            }
        });
    }

    /**
     * Same flow as shareToQQ, but with the Qzone parameters and the SDK's Qzone entry point.
     */
    public void shareToQzone(final ShareContent shareContent, final IUiListener listener) {
        buildQzoneParams(shareContent);
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    tencent.shareToQzone(activity,
                            params,
                            listener);
                }
            }
        });
    }
}
