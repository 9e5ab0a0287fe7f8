/*
 * Fetches bid ads: once AdSdk is initialized, the request is converted by BidConverter, sent
 * through AdHttpClient, and the bid response is turned into a list of AdData2 for the caller.
 */
package com.xyz.xyzad;

import com.xuyanze.bidding.XuyanzeBidding;
import com.xyz.xyzad.model.AdData2;
import com.xyz.xyzad.model.AdRequest;
import com.xyz.xyzad.network.AdHttpClient;
import com.xyz.xyzad.network.Callback;
import com.xyz.xyzad.util2.BidConverter;

import java.util.List;

/**
 * @notes: 广告加载
 */

public class AdLoader {

    /**
     * 返回出价广告
     */
    public static void requestBid(final AdRequest config, final Callback<List<AdData2>> callback) {
        // Before init this returns without calling either callback method, so a caller waiting on
        // it never hears back.
        if (!AdSdk.isInitialized()) {
            return;
        }

        // A splash request is sent with requestType 4 (splash). A null callback is allowed, and the
        // result is then dropped.
        AdHttpClient.requestBid(BidConverter.buildRequest(config, config instanceof com.xyz.xyzad.splash.SplashRequest), new Callback<XuyanzeBidding.BidResponse>() {
            @Override
            public void onSuccess(XuyanzeBidding.BidResponse data) {
                if (null != callback) {
                    callback.onSuccess(BidConverter.toAdItems(data));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (null != callback) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

}
