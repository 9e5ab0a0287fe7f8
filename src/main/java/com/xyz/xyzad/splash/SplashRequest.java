/*
 * The constructor fixes the slot id, ad type 1 and bid type 0. buildImp turns them into a protobuf
 * impression that asks for one asset with the "VERTICAL_IMAGE_1" template.
 */
package com.xyz.xyzad.splash;

import com.xuyanze.bidding.XuyanzeBidding;
import com.xyz.xyzad.model.AdRequest;

import java.util.UUID;

public class SplashRequest extends AdRequest {
    /**
     * Holds the last impression built; each buildImp call replaces it with a new one under a new
     * id.
     */
    XuyanzeBidding.BidRequest.Imp imp;

    public SplashRequest(String adSlotId) {
        this.tagId = adSlotId;
        this.adType = 1;
        this.bidType = 0;
    }

    @Override
    public XuyanzeBidding.BidRequest.Imp buildImp() {
        XuyanzeBidding.BidRequest.Imp.Asset asset =
                XuyanzeBidding.BidRequest.Imp.Asset.newBuilder()
                .setTemplateId("VERTICAL_IMAGE_1")
                .build();
        imp = XuyanzeBidding.BidRequest.Imp.newBuilder()
                .setId(generateImpId())
                .setTagId(tagId)
                .setAdType(adType)
                .setBidType(bidType)
                .addAssets(asset)
                .build();
        return imp;
    }

    /**
     * Joins "imp", a random UUID, "_" and the current epoch milliseconds, so two calls within the
     * same millisecond still get different ids.
     */
    private String generateImpId() {
        String uuid = UUID.randomUUID().toString();
        long time = System.currentTimeMillis();
        return "imp" + uuid + "_" + time;
    }

}
