/*
 * Receives either the parsed banner list or a single failure signal.
 */
package com.jallazo.busniess.banner.listener;

import com.jallazo.busniess.banner.bean.BannerBean;

import java.util.List;

public interface BannerListener {
    void onLoaded(List<BannerBean> banners);
    void onLoadFailed();
}
