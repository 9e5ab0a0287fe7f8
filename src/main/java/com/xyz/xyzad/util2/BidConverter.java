/*
 * Converts between the SDK's ad models and the protobuf bidding messages. buildRequest fills a
 * BidRequest from one AdRequest plus the app key, device and app data held by AdSdk. toAdItems
 * walks the response's seat bids and turns each bid into one AdData2. The creative of each item
 * comes from toCreative, which uses toImages for the image list. Optional parts of a creative are
 * copied only when the message reports them present.
 */
package com.xyz.xyzad.util2;

import com.xuyanze.bidding.XuyanzeBidding;
import com.xyz.xyzad.AdSdk;
import com.xyz.xyzad.model.AdData;
import com.xyz.xyzad.model.AdData2;
import com.xyz.xyzad.model.AdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BidConverter {
    /**
     * Each request carries a fresh id, a fixed api version and exactly one imp built by the
     * AdRequest.
     */
    public static XuyanzeBidding.BidRequest buildRequest(AdRequest request, boolean isSplash) {
        return XuyanzeBidding.BidRequest.newBuilder()
                .setId(generateRequestId())
                .setAk(AdSdk.getAppKey())
                .setApiVersion("v1.2")
                .setRequestType(isSplash ? 4 : 1)// 1 - 普通，4 - 开屏
                .setDevice(AdSdk.getClient().getDevice())
                .setApp(AdSdk.getConfig().getApp())
                .addImps(request.buildImp())
                .build();
    }

    /**
     * The id is "req", then a 36-character random UUID, then "_" and the current epoch millis; the
     * UUID keeps ids apart even within one millisecond.
     */
    private static String generateRequestId() {
        return "req" + UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
    }

    /**
     * Never returns null: with no seat bids, or only empty ones, the result is an empty list.
     */
    public static List<AdData2> toAdItems(XuyanzeBidding.BidResponse response) {
        List<AdData2> adItems = new ArrayList<>();
        if (response.getSeatBidsList() == null || response.getSeatBidsCount() <= 0) {
            return adItems;
        }
        for (XuyanzeBidding.BidResponse.SeatBid seatBid : response.getSeatBidsList()) {
            // A seat bid without bids is skipped, and the walk goes on to the next one.
            if (seatBid.getBidsList() == null || seatBid.getBidsCount() <= 0) continue;
            // Items keep response order, by seat bid first and then by bid; for example, seat bids
            // holding 2 and 3 bids give 5 items.
            for (XuyanzeBidding.BidResponse.Bid bid : seatBid.getBidsList()) {
                AdData2 adItem = new AdData2();
                adItem.adId = bid.getAdId();
                adItem.id = bid.getId();
                adItem.impId = bid.getImpId();
                adItem.price = bid.getPrice();
                // Tracker lists are assigned as the message returns them, with no copy made here.
                adItem.clickTrackers = bid.getClkTrackersList();
                adItem.impTrackers = bid.getImpTrackersList();
                adItem.winNoticeUrls = bid.getWinNoticeUrlsList();
                adItem.evokeMonitorUrls = bid.getEvokeMonitorUrlsList();
                adItem.evokeFailMonitorUrls = bid.getEvokeFailMonitorUrlsList();

                adItem.adMaterial = toCreative(bid.getAdm());

                adItems.add(adItem);
            }
        }
        return adItems;
    }

    /**
     * Always returns a new AdData; template, tracking and creative stay unset unless the matching
     * sub-message is present.
     */
    public static AdData toCreative(XuyanzeBidding.BidResponse.Bid.Adm bidAdm) {
        AdData creative = new AdData();
        creative.title = bidAdm.getTemplateId();
        creative.desc = bidAdm.getTitle();
        creative.imageUrl = bidAdm.getDesc();
        creative.clickUrl = bidAdm.getLandingPage();
        creative.deepLink = bidAdm.getDeepLink();
        creative.images = toImages(bidAdm);
        creative.actionType = bidAdm.getActionType();
        // Presence is checked because protobuf returns an empty default message for an absent
        // field, which would otherwise yield a template full of empty values.
        if (bidAdm.hasVideo()) {
            AdData.AdTemplate t = new AdData.AdTemplate();
            XuyanzeBidding.BidResponse.Bid.Adm.Video v = bidAdm.getVideo();
            t.fontName = v.getCover();
            t.templateId = v.getVideoUrl();
            t.minWidth = v.getWidth();
            t.minHeight = v.getHeight();
            t.type = v.getDuration();
            t.style = v.getSize();
            t.color = v.getMime();
            creative.template = t;
        }
        // Set only when the response carries a download monitor, so tracking stays unset for other
        // ads.
        if (bidAdm.hasDownloadMonitor()) {
            AdData.AdTrackers trackers = new AdData.AdTrackers();
            trackers.impressionUrls = bidAdm.getDownloadMonitor().getDmDownStartMonitorUrlsList();// 下载开始
            trackers.clickUrls = bidAdm.getDownloadMonitor().getDmDownEndMonitorUrlsList();// 下载结束
            trackers.closeUrls = bidAdm.getDownloadMonitor().getDmInstallStartMonitorUrlsList();// 安装开始
            trackers.downloadUrls = bidAdm.getDownloadMonitor().getDmInstallEndMonitorUrlsList();// 安装结束
            creative.tracking = trackers;
        }
        // App info becomes an AdCreative, and its compliance block is nested inside it only when
        // present.
        if (bidAdm.hasAppInfo()) {
            AdData.AdCreative appInfo = new AdData.AdCreative();
            XuyanzeBidding.BidResponse.Bid.Adm.AppInfo adAppInfo = bidAdm.getAppInfo();
            appInfo.title = adAppInfo.getName();// app名称
            appInfo.summary = adAppInfo.getDesc();// app功能描述
            appInfo.brandName = adAppInfo.getVersion();// app版本号
            appInfo.iconUrl = adAppInfo.getPackageName();// package name
            appInfo.imageUrl = adAppInfo.getPackageSize();// File size
            appInfo.videoUrl = adAppInfo.getIconImageUrl();// app icon url
            appInfo.width = adAppInfo.getIconImageWidth();// app icon width
            appInfo.height = adAppInfo.getIconImageHeight();// app icon height
            appInfo.landingUrl = adAppInfo.getDownloadUrl();// app download url
            appInfo.duration = adAppInfo.getDownloadUrlExpires();// url expire time
            appInfo.deepLinkUrl = adAppInfo.getDownloadUrlFileMd5();// file md5
            appInfo.packageName = adAppInfo.getAppStoreLink();// app store url
            // The compliance fields are copied into an AdAppInfo, which is stored on
            // appInfo.appInfo.
            if (adAppInfo.hasComplianceInfo()) {
                AdData.AdAppInfo complianceInfo = new AdData.AdAppInfo();
                XuyanzeBidding.BidResponse.Bid.Adm.AppComplianceInfo adComplianceInfo = adAppInfo.getComplianceInfo();
                complianceInfo.name = adComplianceInfo.getName();
                complianceInfo.version = adComplianceInfo.getVersion();
                complianceInfo.developer = adComplianceInfo.getDeveloper();
                complianceInfo.permissionUrl = adComplianceInfo.getPermissionsUrl();
                complianceInfo.privacyUrl = adComplianceInfo.getPrivacyUrl();
                complianceInfo.functionUrl = adComplianceInfo.getFunctionDescUrl();
                appInfo.appInfo = complianceInfo;
            }
            creative.creative = appInfo;
        }
        return creative;
    }

    /**
     * Builds one AdImage per image in response order, with the image's mime type stored as format;
     * with no images the result is an empty list.
     */
    public static List<AdData.AdImage> toImages(XuyanzeBidding.BidResponse.Bid.Adm bidAdm) {
        List<AdData.AdImage> images = new ArrayList<>();
        if (bidAdm.getImagesList() == null || bidAdm.getImagesCount() <= 0) {
            return images;
        }
        for (XuyanzeBidding.BidResponse.Bid.Adm.Image image : bidAdm.getImagesList()) {
            AdData.AdImage adImage = new AdData.AdImage();
            adImage.url = image.getUrl();
            adImage.format = image.getMime();
            adImage.width = image.getWidth();
            adImage.height = image.getHeight();
            images.add(adImage);
        }
        return images;
    }
}
