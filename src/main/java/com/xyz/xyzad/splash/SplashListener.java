/*
 * Adds show, click and close events to the load callbacks, each passing the ad back.
 */
package com.xyz.xyzad.splash;

import com.xyz.xyzad.splash2.LoadListener;
import com.xyz.xyzad.model.AdItem;

/**
 * 开屏广告的回调接口
 * 需要关注广告加载完毕的回调，以及广告相关动作带来的回调
 */
public interface SplashListener extends LoadListener {
    void onAdShown(AdItem ad);
    void onAdClicked(AdItem ad);
    void onAdClosed(AdItem ad);
}
