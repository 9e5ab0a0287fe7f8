/*
 * Subclasses set slot id, ad type and bid type, then turn them into a bid impression.
 */
package com.xyz.xyzad.model;

import com.xuyanze.bidding.XuyanzeBidding;

public abstract class AdRequest {
    public String tagId;
    public int adType;
    public int bidType;

    public abstract XuyanzeBidding.BidRequest.Imp buildImp();

}
