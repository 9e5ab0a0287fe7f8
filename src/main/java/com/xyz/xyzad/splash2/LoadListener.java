/*
 * Reports a loadAd outcome: onLoaded for a usable ad, onFailed otherwise.
 */
package com.xyz.xyzad.splash2;

/**
 * @notes: 加载监听
 */

public interface LoadListener {
    void onLoaded();

    void onFailed();
}
