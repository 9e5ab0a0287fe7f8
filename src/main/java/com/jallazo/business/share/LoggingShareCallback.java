/*
 * Implements ShareCallback by showing a short toast for each share outcome (failure, success or
 * cancel), ignoring the platform, action code, error and result data it receives.
 */
package com.jallazo.business.share;

import android.content.Context;

import com.jallazo.business.common.toast.MessageToast;

import java.util.HashMap;

/**
 * 分享结果提示
 */

public class LoggingShareCallback implements ShareCallback{

    private Context context;

    public LoggingShareCallback(Context context){
        this.context = context;
    }
    @Override
    public void onError(String platform, int action, Throwable t) {
        MessageToast.showMessage("分享失败");
    }

    @Override
    public void onSuccess(String platform, int action, HashMap<String, Object> data) {
        MessageToast.showMessage("分享成功");
    }

    @Override
    public void onCancel(String platform, int action) {
        MessageToast.showMessage("分享取消");
    }
}
