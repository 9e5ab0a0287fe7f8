package com.xyz.xyzad.model;

import java.util.List;

/**
 * One bid of a bid response (BidConverter.toAdItems): ids, price, tracker url lists and the
 * ad material (creative) the splash view shows.
 */
public class AdData2 {
    public String adId;
    public String id;
    public String impId;
    public double price;

    /** Fired when the ad is shown (__TS__, __IMP_AREA_X1_Y1_X2_Y2__ are filled in). */
    public List<String> impTrackers;
    /** Fired when the ad is clicked (__TS__, __DOWN_X__... are filled in). */
    public List<String> clickTrackers;
    public List<String> winNoticeUrls;
    public List<String> evokeMonitorUrls;
    public List<String> evokeFailMonitorUrls;

    /** Title, images or video template, landing page / deep link, app and compliance info. */
    public AdData adMaterial;
}
