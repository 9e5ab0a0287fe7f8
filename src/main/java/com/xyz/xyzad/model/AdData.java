/*
 * Plain public-field holder for one ad's content: text, images, template, tracking URLs, creative
 * details, click and deep-link targets and the bid response's action type. The nested classes
 * group trackers, template layout limits, creative media and app disclosure info. Nothing here
 * validates or copies, so any field may be null or zero until a caller fills it.
 */
package com.xyz.xyzad.model;

import com.xuyanze.bidding.XuyanzeBidding;

import java.util.List;

/**
 * 广告数据模型
 */
public class AdData {
    public String title;
    public String desc;
    public String imageUrl;

    // 图片广告素材
    public List<AdImage> images;

    public AdTemplate template;

    public AdTrackers tracking;

    public AdCreative creative;

    public String clickUrl;
    public String deepLink;

    /**
     * Typed with the generated bidding protobuf enum, so this model and the bid response share one
     * action type.
     */
    public XuyanzeBidding.BidResponse.Bid.Adm.ActionType actionType;

    public static class AdTrackers {
        public List<String> impressionUrls;
        public List<String> clickUrls;
        public List<String> closeUrls;
        public List<String> downloadUrls;
    }

    public static class AdTemplate {
        public String templateId;
        public int type;
        public int style;
        public int minWidth;
        public int minHeight;
        public String fontName;
        public String color;
    }

    public static class AdCreative {
        public String iconUrl;
        public String imageUrl;
        public String videoUrl;
        public String brandName;
        public String title;
        public String summary;
        public int width;
        public int height;
        public long duration;
        public String landingUrl;
        public String deepLinkUrl;
        public String packageName;
        public AdAppInfo appInfo;
    }

    /**
     * Read by the splash compliance panel: name, developer and version are shown as text, and the
     * three URLs open on tap.
     */
    public static class AdAppInfo {
        public String name;
        public String developer;
        public String version;
        public String privacyUrl;
        public String permissionUrl;
        public String functionUrl;
    }

    public static class AdImage {
        public String url;
        public String format;
        public int width;
        public int height;
    }
}
