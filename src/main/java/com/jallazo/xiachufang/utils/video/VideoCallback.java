package com.jallazo.xiachufang.utils.video;

/**
 * 剪辑视频回调
 */
public interface VideoCallback {
    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败回调
     */
    void onFailure();

}
