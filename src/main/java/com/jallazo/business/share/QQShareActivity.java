/*
 * Hosts a QQ or Qzone share. On creation it reads a parcelable ShareContent and an int type from
 * the intent, builds a QQShareHelper and starts the share with a ShareListener that wraps a
 * LoggingShareCallback. When the QQ SDK returns, onActivityResult forwards the result to
 * Tencent.onActivityResultData with that same listener. It then schedules a delayed message that
 * finishes the activity unless it has already been destroyed. The listener maps SDK callbacks onto
 * ShareCallback methods, tagged with the platform name.
 */
package com.jallazo.business.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.session.UserSession;

import org.json.JSONObject;

/**
 * qq分享入口
 */

public class QQShareActivity extends BaseActivity {
    private QQShareHelper shareHelper;
    private ShareContent shareContent;
    private ShareListener listener;
    /**
     * 0 分享给QQ 1 分享到QQ 空间
     */
    private int shareType = 0;

    /**
     * Bound to the looper of the thread that creates the activity; any message it receives
     * finishes the activity, and the message code is never inspected.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isActivityDestroyed()) {
                return;
            }
            QQShareActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startShare();
    }

    private void startShare() {
        shareContent = getIntent().getParcelableExtra("content");
        // With no content there is nothing to share, so the activity closes at once and no helper
        // or listener is created.
        if (shareContent == null) {
            finish();
            return;
        }
        shareType = getIntent().getIntExtra("type", 0);
        shareHelper = new QQShareHelper(this);
        // Type 0 shares to QQ friends; any other value, not only 1, goes to Qzone.
        if (shareType == 0) {
            listener = new ShareListener("QQ", new LoggingShareCallback(this));
            shareHelper.shareToQQ(shareContent, listener);
        } else {
            listener = new ShareListener("QZONE", new LoggingShareCallback(this));
            shareHelper.shareToQzone(shareContent, listener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        // 500 is only the message code; the 1000 ms delay is what postpones finishing, so the SDK
        // callback above runs before the activity closes.
        handler.sendEmptyMessageDelayed(500, 1000);
    }

    class ShareListener implements IUiListener {
        ShareCallback callback;
        String platform;
        public ShareListener(String platform, ShareCallback callback) {
            this.callback = callback;
            this.platform = platform;
        }

        @Override
        public void onCancel() {
            // On the one device model named here a cancel is swallowed; on every other model it
            // reaches the callback as a cancel with action 0.
            if (!"Redmi Note 3".equals(UserSession.getDeviceModel())){
                callback.onCancel(platform, 0);
            }
        }

        @Override
        public void onComplete(Object o) {
            // The SDK result is parsed as JSON text: ret 0 reports success, while any other ret, a
            // missing ret or unparseable text reports failure.
            String ertMsg = o.toString();
            try {
                JSONObject jsonObject = new JSONObject(ertMsg);
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {
                    callback.onSuccess(platform, 0, null);
                } else {
                    reportFailure();
                }
            } catch (Exception e) {
                e.printStackTrace();
                reportFailure();
            }
        }

        @Override
        public void onError(UiError uiError) {
            reportFailure();
        }

        private void reportFailure(){
            callback.onError(platform, 0, null);
        }

        @Override
        public void onWarning(int i) {

        }
    }
}
