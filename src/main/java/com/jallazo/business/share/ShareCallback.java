/*
 * Receives the outcome of a share, each method given a platform name and an integer action code.
 */
package com.jallazo.business.share;

import java.util.HashMap;

/**
 * 全局分享状态回调
 */

public interface ShareCallback {

    void onError(String platform,int action, Throwable cause);
    void onSuccess(String platform,int action, HashMap<String, Object> objectHashMap);
    void onCancel(String platform,int action);
}
