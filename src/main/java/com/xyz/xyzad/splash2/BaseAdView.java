/*
 * Holds the state shared by ad views: it loads one bid ad through AdLoader, keeps that ad's
 * material and its first image or template, reports impressions and clicks by filling macros in
 * tracker URLs, and runs the click action. loadAd must succeed before the trackers or
 * handleAdAction have data to use. The point fields start at (0,0) and are read when tracker URLs
 * are built, and getPresenter reflects whether a usable ad was loaded.
 */
package com.xyz.xyzad.splash2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;

import com.google.gson.Gson;
import com.xuyanze.bidding.XuyanzeBidding;
import com.xyz.xyzad.AdLoader;
import com.xyz.xyzad.model.AdData;
import com.xyz.xyzad.model.AdData2;
import com.xyz.xyzad.model.AdItem;
import com.xyz.xyzad.model.AdRequest;
import com.xyz.xyzad.model.AdStatus;
import com.xyz.xyzad.network.AdHttpClient;
import com.xyz.xyzad.network.Callback;
import com.xyz.xyzad.util2.Logger;
import com.xyz.xyzad.util2.WebViewLauncher;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseAdView extends AdItem {
    protected String adSlotId;
    protected Context appContext;
    /**
     * Stays null when the view was built with a non-Activity context; a weak reference does not
     * keep the activity alive.
     */
    protected WeakReference<Activity> activityRef;
    protected AdStatus adPresenter;
    protected AdData2 adData;
    protected AdData.AdImage imageMaterial;
    protected AdData.AdTemplate videoMaterial;
    protected AdData material;
    /**
     * Start and end points fill __IMP_AREA_X1_Y1_X2_Y2__, down and up points fill the click
     * macros; unchanged, they report zeros.
     */
    protected Point impStartPoint = new Point(0, 0);
    protected Point impEndPoint = new Point(0, 0);
    protected Point downPoint = new Point(0, 0);
    protected Point upPoint = new Point(0, 0);

    public BaseAdView(Context context, String adSlotId, int annotationResId) {
        this.adSlotId = adSlotId;
        // The application context is kept, whatever kind of context was passed.
        appContext = context.getApplicationContext();
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }
    }

    public BaseAdView(Context context, String adSlotId) {
        this(context, adSlotId, 0);
    }

    protected void loadAd(AdRequest builder, final LoadListener listener) {
        AdLoader.requestBid(builder, new Callback<List<AdData2>>() {
            @Override
            public void onSuccess(List<AdData2> data) {
                // Every field is cleared first, so a reload that yields no usable ad leaves
                // nothing from an earlier load and getPresenter falls back to its not-loaded
                // status.
                adData = null;
                material = null;
                imageMaterial = null;
                videoMaterial = null;
                adPresenter = null;
                if (data != null && !data.isEmpty()) {
                    // Only the first ad of the list is used; any others are ignored.
                    adData = data.get(0);
                    Logger.log("↘========   imp_trackers  =========↙");
                    Logger.log(new Gson().toJson(adData.impTrackers));
                    Logger.log("↘========   clk_trackers  =========↙");
                    Logger.log(new Gson().toJson(adData.clickTrackers));

                    material = adData.adMaterial;
                    Logger.log("↘========    adMaterial   =========↙");
                    Logger.log(new Gson().toJson(material));


                    if (material != null) {
                        if(material.images != null && !material.images.isEmpty()){
                            imageMaterial = material.images.get(0);
                        }
                    }
                    if(material != null){
                        videoMaterial = material.template;
                    }
                }
                // A usable ad needs data, material and an image or a template; e.g. material with
                // an empty images list and a null template ends in onFailed.
                if (adData == null || material == null || (imageMaterial == null && videoMaterial == null)) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                } else {
                    // adPresenter is set only here; otherwise getPresenter builds AdStatus(false,
                    // false, this).
                    adPresenter = new AdStatus(false, true, BaseAdView.this);
                    if (listener != null) {
                        listener.onLoaded();
                    }
                }
            }

            // The code and message are dropped, and fields from an earlier successful load are not
            // cleared on this path.
            @Override
            public void onFailure(int code, String message) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    protected void trackImpression(List<String> urls) {
        if (urls == null || urls.isEmpty()) return;
        for (String impUrl : urls) {
            if (impUrl == null || impUrl.isEmpty()) continue;
            // Each URL gets its own timestamp. With start (0,0) and end (1080,600) the area macro
            // becomes "(0,0),(1080,600)"; replaceAll takes the macro as a regex, and these names
            // contain no special characters.
            String report = impUrl.replaceAll("__TS__", System.currentTimeMillis() + "")
                    .replaceAll("__IMP_AREA_X1_Y1_X2_Y2__", "("+impStartPoint.x+","+impStartPoint.y+")"+",("+impEndPoint.x+","+impEndPoint.y+")");
            // Sent with a null callback, so the outcome of each report is not checked.
            AdHttpClient.requestUrl(report, null);
        }
    }

    protected void trackClick(List<String> urls) {
        if (urls == null || urls.isEmpty()) return;
        for (String impUrl : urls) {
            if (impUrl == null || impUrl.isEmpty()) continue;
            // E.g. a down point of (100,200) puts "100" in place of __DOWN_X__ and "200" in place
            // of __DOWN_Y__.
            String report = impUrl.replaceAll("__TS__", System.currentTimeMillis() + "")
                    .replaceAll("__DOWN_X__", downPoint.x + "")
                    .replaceAll("__DOWN_Y__", downPoint.y + "")
                    .replaceAll("__UP_X__", upPoint.x + "")
                    .replaceAll("__UP_Y__", upPoint.y + "");
            AdHttpClient.requestUrl(report, null);
        }
    }

    protected void handleAdAction(Activity activity) {
        if (material == null) return;
        // Both action types try deepLink first. Without a deepLink a landing page opens clickUrl
        // in a WebView; a deep-link ad does nothing.
        switch (material.actionType) {
            case ACTION_TYPE_LANDING_PAGE:
            case ACTION_TYPE_DEEP_LINK:
                if (material.deepLink == null || material.deepLink.isEmpty()) {
                    if (material.actionType == XuyanzeBidding.BidResponse.Bid.Adm.ActionType.ACTION_TYPE_LANDING_PAGE) {
                        WebViewLauncher.openUrl(activity, material.clickUrl);
                    }
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(material.deepLink));
                // NEW_TASK with CLEAR_TASK starts the target in its own task, clearing the
                // activities already in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // resolveActivity returns null when no installed app handles the deepLink, and
                // clickUrl then opens in the WebView instead of calling startActivity.
                if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    activity.startActivity(intent);
                } else {
                    WebViewLauncher.openUrl(activity, material.clickUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Never returns null; before a usable ad is loaded each call builds a new not-loaded status.
     */
    public AdStatus getPresenter() {
        if (adPresenter == null) {
            return new AdStatus(false, false, this);
        }
        return adPresenter;
    }
}
